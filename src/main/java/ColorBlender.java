public final class ColorBlender {
    // Blends two packed colors channel by channel; alpha 255 gives rgbFrom, 0 gives rgbTo.
    public static final int blendColor(int rgbFrom, int rgbTo, int alpha) {
        int weight = alpha & 0xff;
        int rbFrom = rgbFrom & 0xff00ff;
        int rbTo = rgbTo & 0xff00ff;
        int agFrom = rgbFrom >>> 8 & 0xff00ff;
        int agTo = rgbTo & ~0xff00ff;
        int agToShifted = agTo >>> 8;
        int ag = agTo + (agFrom - agToShifted) * weight & ~0xff00ff;
        return ag | rbTo + ((rbFrom - rbTo) * weight >> 8) & 0xff00ff;
    }
}
