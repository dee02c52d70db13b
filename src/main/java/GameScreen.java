/**
 * The game behind Play: level select, levels, the pause and result menu.
 */
public final class GameScreen extends BaseCanvas {
    boolean flashing = false;
    boolean actionTaken = false;
    boolean cursorHidden = false;
    LevelScroller board2;
    private boolean soundOn;

    public final void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public final void setSound(boolean on) {
        soundOn = on;
    }

    public final void init() {
    }

    public final void load() {
    }

    public final void save() {
    }

    public final void releaseResources() {
        stop();
    }

    static void stopSound(GameScreen screen) {
        screen.bgmSound = null;
        screen.clickSound = null;
        screen.winSound = null;
        screen.loseSound = null;
    }

    public final void finishCleanup() {
    }
}
