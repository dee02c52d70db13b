/**
 * Runs the canvas's runLoop on a separate thread.
 */
final class RunInitThread extends Thread
{
    private final MainCanvas g;
    RunInitThread(MainCanvas g)
    {
        this.g = g;
    }

    public final void run()
    {
        g.runLoop();
    }
}
