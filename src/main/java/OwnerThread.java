/**
 * Thread whose run hands its SplashCanvas to SplashCanvas.cycleFrames.
 */
final class OwnerThread extends Thread {
    private final SplashCanvas owner;

    OwnerThread(SplashCanvas canvas) {
        this.owner = canvas;
    }

    public final void run() {
        SplashCanvas.cycleFrames(this.owner);
    }
}
