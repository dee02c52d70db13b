/** Runs the owner's background task on its own thread. */
final class WorkerThread extends Thread {
    private final ProgressCanvas owner;

    /** Creates a new worker thread. */
    WorkerThread(ProgressCanvas owner) {
        this.owner = owner;
    }

    /** Runs the owner's background task. */
    public final void run() {
        ProgressCanvas.waitAndRepaint(owner);
    }
}
