final class InitThread extends Thread {
    private final BaseCanvas owner;

    InitThread(BaseCanvas canvas) {
        this.owner = canvas;
    }

    /**
     * Runs BaseCanvas.runInit on this thread. Any Exception clears the owner's running and loading
     * flags.
     */
    public final void run() {
        try {
            BaseCanvas.runInit(this.owner);
        } catch (Exception e) {
            BaseCanvas.setRunning(this.owner, false);
            BaseCanvas.setLoading(this.owner, false);
        }
    }
}
