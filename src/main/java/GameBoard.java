/*
 * Holds a layout box whose width, height and margins are given either as a percentage of the
 * parent size passed to the constructor or as absolute pixels. A static scaler resamples an image
 * bilinearly, reading one or two source rows per target row.
 */
import javax.microedition.lcdui.Image;

public final class GameBoard
{
    private int width;
    private int height;
    private int marginWidth;
    private int marginHeight;
    private int parentWidth;
    private int parentHeight;
    public GameBoard(int parentWidth, int parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    /**
     * "PER" takes value percent of parentWidth and "ABS" takes the value itself, both truncated
     * toward zero. Any other unit leaves width unchanged, and a null unit throws
     * NullPointerException. For example, 33.3 PER of 240 gives 79.92, which is stored as 79.
     */
    public final void setWidth(float value, String unit) {
        if ( unit.equals("PER") )
            width = (int)(parentWidth * value / 100.0F);
        else if ( unit.equals("ABS") )
            width = (int)value;
    }

    /**
     * Same rules as setWidth, but percentages are of parentHeight.
     */
    public final void setHeight(float value, String unit) {
        if ( unit.equals("PER") )
            height = (int)(parentHeight * value / 100.0F);
        else if ( unit.equals("ABS") )
            height = (int)value;
    }

    /**
     * Margins follow the same rules; the horizontal margin scales with parentWidth and the
     * vertical one with parentHeight.
     */
    public final void setMarginWidth(float value, String unit) {
        if ( unit.equals("PER") )
            marginWidth = (int)(parentWidth * value / 100.0F);
        else if ( unit.equals("ABS") )
            marginWidth = (int)value;
    }

    public final void setMarginHeight(float value, String unit) {
        if ( unit.equals("PER") )
            marginHeight = (int)(parentHeight * value / 100.0F);
        else if ( unit.equals("ABS") )
            marginHeight = (int)value;
    }

    public final int getWidth() { return width; }
    public final int getHeight() { return height; }
    public final int getMarginWidth() { return marginWidth; }
    public final int getMarginHeight() { return marginHeight; }

    // Bilinear scaling using 8-bit fixed-point fractions.
    public static Image scaleImage(Image image, int targetWidth, int targetHeight, boolean smooth, boolean flipFlag) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        // The same size returns the input Image itself.
        if ( targetWidth == srcWidth && targetHeight == srcHeight )
            return image;

        int[] buffer = new int[targetWidth * targetHeight];
        int[] srcRow0 = new int[srcWidth];
        int[] srcRow1 = new int[srcWidth];
        int v = 0;
        for ( int y = 0; y < targetHeight; y++ ) {
            // fy is the source row in 8.8 fixed point. With srcHeight 100, targetHeight 40 and y
            // 3, it is 76800/40 = 1920, which is row 7 with fraction 128, halfway to row 8.
            int fy = y * srcHeight * 256 / targetHeight;
            int srcY0 = fy >> 8;
            int yFrac = fy & 255;
            int srcY1 = srcY0 + 1;
            // The last row has no row below it, so the fraction is forced to 0 and only srcRow0 is
            // used.
            if ( srcY1 >= srcHeight ) {
                srcY1 = srcHeight - 1;
                yFrac = 0;
            }
            image.getRGB(srcRow0, 0, srcWidth, 0, srcY0, srcWidth, 1);
            // srcRow1 is fetched only when it will be blended; with a fraction of 0 its contents
            // are never read.
            if ( yFrac != 0 )
                image.getRGB(srcRow1, 0, srcWidth, 0, srcY1, srcWidth, 1);

            for ( int x = 0; x < targetWidth; x++ ) {
                int fx = x * srcWidth * 256 / targetWidth;
                int srcX0 = fx >> 8;
                int xFrac = fx & 255;
                int srcX1 = srcX0 + 1;
                if ( srcX1 >= srcWidth ) {
                    srcX1 = srcWidth - 1;
                    xFrac = 0;
                }

                int c00 = srcRow0[srcX0];
                int c01 = srcRow0[srcX1];
                int c0;
                int c1;
                // Rows are blended first into one color per column, c0 and c1, and then blended
                // across with xFrac; v writes the pixels in row-major order.
                if ( yFrac == 0 ) {
                    c0 = c00;
                    c1 = c01;
                }
                else {
                    c0 = ColorBlender.blendColor(srcRow1[srcX0], c00, yFrac);
                    c1 = ColorBlender.blendColor(srcRow1[srcX1], c01, yFrac);
                }
                buffer[v++] = ColorBlender.blendColor(c1, c0, xFrac);
            }
        }

        image = null;
        return Image.createRGBImage(buffer, targetWidth, targetHeight, true);
    }
}
