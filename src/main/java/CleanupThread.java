/** Waits briefly, saves state, releases the sounds and returns to the menu. */
final class CleanupThread extends Thread {
    private final GameScreen manager;

    CleanupThread(GameScreen manager) {
        this.manager = manager;
    }

    /** Saves game state and disposes sound resources. */
    public final void run() {
        int i = 0;
        manager.flashing = true;
        // ten 30 ms sleeps; an interrupted sleep is retried
        while (i < 10) {
            try {
                Thread.sleep(30);
                i++;
            } catch (Exception ex) {
            }
        }
        manager.save();
        manager.releaseResources();
        if (manager.firstSound != null) {
            manager.firstSound.setState(4);
            manager.firstSound.dispose();
        }
        if (manager.secondSound != null) {
            manager.secondSound.setState(4);
            manager.secondSound.dispose();
        }
        if (manager.thirdSound != null) {
            manager.thirdSound.setState(4);
            manager.thirdSound.dispose();
        }
        if (manager.fourthSound != null) {
            manager.fourthSound.setState(4);
            manager.fourthSound.dispose();
        }
        GameScreen.stopSound(manager);
        manager.finishCleanup();
        if (!manager.actionTaken) {
            AnimalTransformerV23.menuScreen.startLoop();
            AnimalTransformerV23.display.setCurrent(AnimalTransformerV23.menuScreen);
        }
        manager.flashing = false;
    }
}
