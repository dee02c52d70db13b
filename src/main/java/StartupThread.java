/**
 * Waits, polling every 50 ms, until both splash slide animations finish, then builds the menu
 * canvas with the recorded screen size. It lays that canvas out, stops and releases the splash,
 * drops the splash reference and switches to the menu.
 */
final class StartupThread extends Thread {
    private final AnimalTransformerV23 owner;

    StartupThread(AnimalTransformerV23 owner) {
        this.owner = owner;
    }

    public final void run() {
        while (true) {
            if (!owner.splashCanvas.slideYDone || !owner.splashCanvas.slideXDone) {
                try {
                    // The size is re-read each pass, so the menu gets the value from the last
                    // pass. An interrupted sleep simply starts the next pass.
                    owner.screenWidth = owner.splashCanvas.getScreenWidth();
                    owner.screenHeight = owner.splashCanvas.getScreenHeight();
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
            } else {
                break;
            }
        }
        AnimalTransformerV23.menuScreen = new MainCanvas(owner.midlet);
        AnimalTransformerV23.menuScreen.screenWidth = owner.screenWidth;
        AnimalTransformerV23.menuScreen.screenHeight = owner.screenHeight;
        AnimalTransformerV23.menuScreen.setupLayout();
        AnimalTransformerV23.menuScreen.setFullScreenMode(true);
        owner.splashCanvas.stopAnimations();
        owner.splashCanvas.releaseImages();
        if (owner.splashCanvas != null) { owner.splashCanvas = null; }
        owner.switchToMenuScreen();
    }
}
