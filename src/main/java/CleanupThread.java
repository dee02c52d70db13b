/** Waits briefly, saves state, releases the sounds and returns to the menu. */
final class CleanupThread extends Thread {
    private final GameScreen manager;

    CleanupThread(GameScreen manager) {
        this.manager = manager;
    }

    /** Saves game state and disposes sound resources. */
    public final void run() {
        int i = 0;
        manager.leaving = true;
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
        if (manager.bgmSound != null) {
            manager.bgmSound.execute(4);
            manager.bgmSound.release();
        }
        if (manager.clickSound != null) {
            manager.clickSound.execute(4);
            manager.clickSound.release();
        }
        if (manager.winSound != null) {
            manager.winSound.execute(4);
            manager.winSound.release();
        }
        if (manager.loseSound != null) {
            manager.loseSound.execute(4);
            manager.loseSound.release();
        }
        GameScreen.stopSound(manager);
        manager.finishCleanup();
        if (!manager.helpChosen) {
            AnimalTransformerV23.menuScreen.startLoop();
            AnimalTransformerV23.display.setCurrent(AnimalTransformerV23.menuScreen);
        }
        manager.leaving = false;
    }
}
