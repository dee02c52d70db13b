/*
 * Provides a base game canvas that runs a frame loop and forwards input to overridable hooks. The
 * first paint starts the loop, and gameLoop then calls update and repaint about every 33 ms, while
 * paint draws renderScene and then an optional landscape warning. The running and paused flags are
 * shared between the UI thread and the loop thread. startLoop, stop, hideNotify, showNotify and
 * sizeChanged change them, and the loop waits on the canvas monitor while paused. Every pointer
 * and key callback fills one shared GameState and passes it to onInputEvent, which has an empty
 * body here.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class BaseCanvas extends Canvas implements PlayerListener
{
    private boolean running;
    private boolean paused;
    public int screenHeight;
    public int screenWidth;
    public boolean started;
    private boolean initialized;
    private boolean landscapeWarning;
    /**
     * Set to 1 by hideNotify and back to 0 by showNotify; while it is 1, sizeChanged ignores every
     * size change.
     */
    private int pauseState;
    public GameBoard layout;
    public SoundEffect bgmSound;
    public SoundEffect clickSound;
    public SoundEffect winSound;
    public SoundEffect loseSound;
    /**
     * The single GameState that every input callback refills; it is given this canvas when it is
     * created.
     */
    public GameState input;
    public BaseCanvas() {
        bgmSound = null;
        clickSound = null;
        winSound = null;
        loseSound = null;
        input = new GameState(this);
        running = false;
        paused = false;
        screenHeight = 0;
        screenWidth = 0;
        started = false;
        initialized = false;
        landscapeWarning = false;
        // Creating a PhotoDirConfig runs its static initializer on first use; the instance itself
        // is not kept.
        new PhotoDirConfig();
    }

    public final Image scaleImage(Image img, int newWidth, int newHeight) {
        return GameBoard.scaleImage(img, newWidth, newHeight, true, false);
    }

    /**
     * The first call sets running and starts an InitThread. Later calls, while running is true,
     * only clear paused and wake a loop blocked in wait. After stop has cleared running, a new
     * InitThread is started.
     */
    private void startLoop() {
        if ( running ) {
            paused = false;
            synchronized ( this ) {
                notifyAll();
            }
        }
        else {
            running = true;
            new InitThread(this).start();
        }
    }
    public void update() {
    }

    public void renderScene(Graphics g) {
        System.out.println("on draw method is called in  Eogame canvas");
    }

    /**
     * The scene is drawn first so that the warning, when set, covers it; the overlay uses a fixed
     * 640 by 360 area, not the canvas size.
     */
    protected void paint(Graphics g) {
        renderScene(g);
        if ( landscapeWarning ) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 640, 360);
            g.setColor(0xD6D6D6);
            g.fillRect(15, 150, 610, 70);
            g.setColor(0xFF0000);
            g.drawRect(15, 150, 610, 70);
            g.setColor(0x3920F3);
            g.drawString("LandScape Mode is not Supported.", 25, 160, Graphics.TOP | Graphics.LEFT);
            g.drawString("Please Switch to Portrait.", 25, 185, Graphics.TOP | Graphics.LEFT);
        }
        // The loop starts here: initialized is set once, and running and paused are reset so that
        // startLoop takes its start branch.
        if ( !initialized ) {
            initialized = true;
            running = false;
            paused = false;
            startLoop();
        }
    }

    /**
     * Changes before the first paint or while hidden are ignored. The new width is compared with
     * the stored screenHeight: 320 with 240, or 240 with 320, raises the warning, pauses the loop
     * and requests one repaint so the overlay shows; any other pair clears the warning and resumes
     * the loop.
     */
    public void sizeChanged(int width, int height) {
        if ( initialized && pauseState != 1 ) {
            if ( width == 320 && screenHeight == 240 ) {
                landscapeWarning = true;
                if ( !paused ) {
                    paused = true;
                    repaint();
                }
            }
            else if ( width == 240 && screenHeight == 320 ) {
                landscapeWarning = true;
                if ( !paused ) {
                    paused = true;
                    repaint();
                }
            }
            else {
                landscapeWarning = false;
                startLoop();
            }
        }
    }
    protected void pointerPressed(int x, int y) {
        // The same GameState object is reused for every event, so a handler that keeps values must
        // copy them. x goes to setPointerX and y to setPointerY. Event types are 0 for
        // press, 2 for drag and 1 for release.
        GameState.setPointerX(input, x);
        GameState.setPointerY(input, y);
        GameState.setEventType(input, 0);
        onInputEvent(input);
    }

    protected void pointerDragged(int x, int y) {
        GameState.setPointerX(input, x);
        GameState.setPointerY(input, y);
        GameState.setEventType(input, 2);
        onInputEvent(input);
    }

    protected void pointerReleased(int x, int y) {
        GameState.setPointerX(input, x);
        GameState.setPointerY(input, y);
        GameState.setEventType(input, 1);
        onInputEvent(input);
    }

    protected void keyPressed(int keyCode) {
        // The game action goes to setGameAction and the key name to setKeyName. Event types are
        // 3 for press, 4 for release and 5 for repeat.
        int action = getGameAction(keyCode);
        String label = getKeyName(keyCode);
        GameState.setGameAction(input, action);
        GameState.setKeyName(input, label);
        GameState.setEventType(input, 3);
        onInputEvent(input);
    }

    protected void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        String label = getKeyName(keyCode);
        GameState.setGameAction(input, action);
        GameState.setKeyName(input, label);
        GameState.setEventType(input, 4);
        onInputEvent(input);
    }

    protected void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        String label = getKeyName(keyCode);
        GameState.setGameAction(input, action);
        GameState.setKeyName(input, label);
        GameState.setEventType(input, 5);
        onInputEvent(input);
    }

    public void onInputEvent(GameState state) {
    }
    public void playerUpdate(Player player, String event, Object data) {
    }

    /**
     * The loop notices paused at its next check and waits; no notify is needed to stop it.
     */
    protected void hideNotify() {
        paused = true;
        pauseState = 1;
    }

    /**
     * Only a canvas that was paused is resumed; pauseState is reset only on that path.
     */
    protected void showNotify() {
        if ( paused ) {
            pauseState = 0;
            startLoop();
        }
    }

    public final void stop() {
        paused = false;
        running = false;
        synchronized ( this ) {
            notifyAll();
        }
    }

    // Runs at roughly 30 frames per second (33 ms per frame).
    static void gameLoop(BaseCanvas canvas) {
        int sleepTime;
        do {
            if ( !canvas.running ) {
                break;
            }
            // After waking, one frame runs before running is checked again, so stop() can be
            // followed by one last update and repaint.
            // The flag is read under the monitor that notifyAll takes, so a wake-up cannot fall
            // between the check and the wait.
            synchronized ( canvas ) {
                if ( canvas.paused ) {
                    try {
                        // An interrupt is swallowed, so the thread leaves this block with paused
                        // still set, runs one frame and then waits again.
                        canvas.wait();
                    }
                    catch ( InterruptedException interruptedexception ) {
                    }
                }
            }
            // Both times are cut to int, and their difference still gives the elapsed milliseconds
            // through int wraparound, as long as a frame takes under about 24 days.
            int startTime = (int)System.currentTimeMillis();
            canvas.update();
            canvas.repaint();
            // The sleep fills the rest of the 33 ms budget: a 12 ms frame sleeps 21 ms, while a 40
            // ms frame gives -7, skips the sleep and starts the next frame at once.
            if ( (sleepTime = 33 - ((int)System.currentTimeMillis() - startTime)) <= 0 ) {
                continue;
            }
            try {
                Thread.sleep(sleepTime);
            }
            catch ( InterruptedException interruptedexception1 ) {
            }
        } while ( true );
    }

    /**
     * Sets paused to false whatever value is passed, and returns false.
     */
    static boolean resetPaused(BaseCanvas canvas, boolean value) {
        canvas.paused = false;
        return false;
    }

    static boolean resetRunning(BaseCanvas canvas, boolean value) {
        canvas.running = false;
        return false;
    }
}
