final class StartupThread extends Thread {
    private final AnimalTransformerV23 owner;

    StartupThread(AnimalTransformerV23 owner) {
        this.owner = owner;
    }

    public final void run() {
        while (true) {
            if (!owner.gameCanvas.slideYDone || !owner.gameCanvas.slideXDone) {
                try {
                    owner.retryCount = owner.gameCanvas.getScreenWidth();
                    owner.elapsedTicks = owner.gameCanvas.getScreenHeight();
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
            } else {
                break;
            }
        }
        AnimalTransformerV23.menuScreen = new MainCanvas(owner.midlet);
        AnimalTransformerV23.menuScreen.screenWidth = owner.retryCount;
        AnimalTransformerV23.menuScreen.screenHeight = owner.elapsedTicks;
        AnimalTransformerV23.menuScreen.setupLayout();
        AnimalTransformerV23.menuScreen.setFullScreenMode(true);
        owner.gameCanvas.stopAnimations();
        owner.gameCanvas.releaseImages();
        if (owner.gameCanvas != null) { owner.gameCanvas = null; }
        owner.switchToMenuScreen();
    }
}
