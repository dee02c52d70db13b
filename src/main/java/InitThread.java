final class InitThread extends Thread {
    private final BaseCanvas owner;

    InitThread(BaseCanvas canvas) {
        this.owner = canvas;
    }

    /**
     * Runs BaseCanvas.gameLoop on this thread. Any Exception clears the owner's running and paused
     * flags.
     */
    public final void run() {
        try {
            BaseCanvas.gameLoop(this.owner);
        } catch (Exception e) {
            BaseCanvas.resetRunning(this.owner, false);
            BaseCanvas.resetPaused(this.owner, false);
        }
    }
}
