/*
 * Runs the game's main menu screen: it lays out play, sound, info and close buttons plus a row of
 * three link sprites, draws them, and turns touches and key presses into actions. The layout is
 * computed once: setupLayout derives each rectangle from screenWidth and screenHeight, then
 * loadImages scales art to those rectangles, so both dimensions must be set first. The first paint
 * starts the frame loop through a RunInitThread; hideNotify pauses it, and showNotify or startLoop
 * wakes it through notifyAll on this object. Pointer and key handlers share focusedItem,
 * inputLocked and the button highlight states, and launch loading, help, sound toggling, link
 * opening or an interstitial ad.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * A full canvas that is also its own CommandListener, so the optional Back command is handled in
 * commandAction below.
 */
public final class MainCanvas extends Canvas implements CommandListener
{
    /**
     * Owning MIDlet, used for platformRequest when a link is opened and handed to the banner's
     * ImageButton.
     */
    private MIDlet midlet;
    /**
     * Read once when the object is built; the constructor and commandAction both test it for the
     * "Nokia50" prefix.
     */
    private String platformName = System.getProperty("microedition.platform");
    private Command backCommand;
    /**
     * Created in setupLayout; its bannerId and midlet feed the AdRequestCanvas created there.
     */
    ImageButton banner;
    private String facebookUrl = "http://www.facebook.com/pages/SampleStudio/100000000000000";
    private String storeUrl = "http://store.ovi.com/publisher/SampleStudio/";
    private String twitterUrl = "https://twitter.com/SampleStudio";

    /**
     * Set true after the play action starts loading and false after the help action; nothing in
     * this class reads it.
     */
    boolean gameStarted = false;
    public Image backgroundImage = null;
    public Image facebookImage;
    public Image twitterImage = null;
    public Image moreGamesImage = null;
    /**
     * Each group of four fields is one hit and draw rectangle, x and y of the top-left corner plus
     * width and height, filled by setupLayout.
     */
    private int facebookX, facebookY, facebookWidth, facebookHeight;
    private int moreGamesX, moreGamesY, moreGamesWidth, moreGamesHeight;
    private int twitterX, twitterY, twitterWidth, twitterHeight;
    /**
     * Each sprite is cut from an image twice its frame width, giving frame 0 for normal and frame
     * 1 for pressed or focused.
     */
    private Sprite facebookSprite, moreGamesSprite;
    private Sprite twitterSprite;
    public Image soundOffImage = null;    
    /**
     * These four stay null until loadImages builds them; paint and runLoop touch them only when
     * all four are non-null.
     */
    private AnimatedSprite playButton;
    private AnimatedSprite infoButton;
    private AnimatedSprite soundButton;
    private AnimatedSprite closeButton;
    boolean level1Unlocked = false, 
            level2Unlocked = false,
            level3Unlocked = false,
            level4Unlocked = false,
            level5Unlocked = false,
            level6Unlocked = false,
            level7Unlocked = false,
            level8Unlocked = false,
            level9Unlocked = false,
            level10Unlocked = false,
            level11Unlocked = false,
            level12Unlocked = false;
    /**
     * Button rectangles used for both drawing and hit tests; close, sound and info share the same
     * x column at the right edge.
     */
    private int closeX, closeY, closeWidth, closeHeight, playX, playY, playWidth, playHeight;
    private int soundX, soundY, soundWidth, soundHeight, infoX, infoY, infoWidth, infoHeight;
    boolean soundOn = true;
    // focused menu item for key navigation
    private int focusedItem = 0;
    /**
     * Ids for focusedItem; the key handlers move between them and runStateAction picks the action
     * by the current id.
     */
    private static final int S_CLOSE = 1;
    private static final int S_NONE = 0;
    private static final int S_STORE = 5;
    private static final int S_FACEBOOK = 6;
    private static final int S_TWITTER = 7;
    private static final int S_PLAY = 2;
    private static final int S_SOUND = 3;
    private static final int S_INFO = 4;
    /**
     * Set around each synchronous menu action; while true, key presses and all pointer hits except
     * the close area are ignored.
     */
    boolean inputLocked = false;
    /**
     * Set by sizeChanged when the width swaps between 240 and 320; paint then covers the menu with
     * a message box.
     */
    private boolean landscapeWarning = false;
    /**
     * loopRunning keeps runLoop iterating; loopPaused makes it wait on this object's monitor until
     * startLoop calls notifyAll.
     */
    private boolean loopRunning = false;
    private boolean loopPaused = false;
    /**
     * Must hold the real screen size before setupLayout runs; sizeChanged compares against
     * screenWidth but never updates it.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Lets the first paint start the frame loop, so the loop only begins once the canvas is on
     * screen.
     */
    private boolean firstFrame = true;
    /**
     * Layout helper built from the screen size in setupLayout; every rectangle below is read back
     * from it.
     */
    private GameBoard layout = null;
    /**
     * Shown before the game or help screen loads, by showLoadingScreen.
     */
    public ProgressCanvas loadingScreen;
    HelpScreen helpScreen;    
    GameScreen gameScreen;
    /**
     * True when the platform name matched; then the close button is not drawn, taps on its area do
     * nothing, and Back does its job.
     */
    private boolean isNokia50;
    
    public MainCanvas(MIDlet mid) 
    {
        // Prints free heap to the console as a memory trace; the same kind of print appears below
        // and in startGameThread.
        System.out.println("heapSize Game  start = " + Runtime.getRuntime().freeMemory());
        midlet = mid;
        // Only on platforms whose name starts with "Nokia50" is a Back soft command added, with
        // this canvas as its listener.
        if (platformName.startsWith("Nokia50")) 
        {
            isNokia50 = true;
            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }        
        System.out.println("heapSize Game  asafda = " + Runtime.getRuntime().freeMemory());
    }
    
    /**
     * screenWidth and screenHeight must be set before this runs, since every position is derived
     * from them. loadImages is called last because it scales images to the sizes computed here.
     * The loading screen and SDK objects are created only after the images are loaded.
     */
    public final void setupLayout() 
    {     
        // Each value is read back from the layout right after it is set, before the next set call
        // changes it, so the order of set and get pairs matters.
        layout = new GameBoard(screenWidth, screenHeight);
        layout.setWidth(12, "PER"); // Layout Child width;
        twitterWidth = layout.getWidth();
        // Twitter is square and pinned to the bottom edge: on a 640-high screen with a width of
        // 43, twitterY is 640 - 43 = 597.
        twitterHeight = twitterWidth;
        layout.setMarginHeight(44, "PER");
        twitterY = screenHeight - twitterHeight;
        layout.setMarginWidth(25, "PER"); // Layout Child x;
        twitterX = layout.getMarginWidth();
        layout.setWidth(12, "PER"); // Layout Child width;
        facebookWidth = layout.getWidth();
        // Height is set to the width just read in "ABS" mode, so the Facebook cell is square.
        layout.setHeight(facebookWidth, "ABS"); // Layout Child height;
        facebookHeight = layout.getHeight();
        layout.setMarginWidth(13, "PER"); // Layout Child x;
        facebookX = layout.getMarginWidth();
        // Facebook and more-games share the same bottom row, both placed so their lower edge meets
        // the screen's bottom edge.
        layout.setMarginHeight(screenHeight - facebookHeight, "ABS"); // Layout Child y ;
        facebookY = layout.getMarginHeight();
        layout.setWidth(12, "PER"); // Layout Child width;
        moreGamesWidth = layout.getWidth();
        layout.setHeight(18, "PER");
        // The more-games height is taken from its width, so this cell is also square.
        moreGamesHeight = moreGamesWidth;
        layout.setMarginWidth(0, "PER"); // Layout Child x;
        moreGamesX = layout.getMarginWidth();
        layout.setMarginHeight(screenHeight - facebookHeight, "ABS"); // Layout Child y ;
        moreGamesY = layout.getMarginHeight();
        layout.setMarginWidth(5, "PER");
        layout.setMarginHeight(25, "PER");
        layout.setWidth(12, "PER");
        closeWidth = layout.getWidth();
        // Close sits 10 pixels in from the right edge: on a 360-wide screen with closeWidth 43 the
        // value is 360 - 43 - 10 = 307.
        layout.setMarginWidth((screenWidth - closeWidth) - 10, "ABS"); // Layout Child x;
        closeX = layout.getMarginWidth();
        layout.setMarginHeight(10, "ABS");
        closeY = layout.getMarginHeight();
        layout.setHeight(closeWidth, "ABS");
        closeHeight = layout.getHeight();
        layout.setMarginWidth(35, "PER"); // Layout Child x;
        playX = layout.getMarginWidth();
        layout.setMarginHeight(57, "PER"); // Layout Child y ;
        playY = layout.getMarginHeight();
        layout.setWidth(30, "PER"); // Layout Child width;
        playWidth = layout.getWidth();
        layout.setHeight(18, "PER");
        playHeight = layout.getHeight();
        // Sound reuses the close column and sits 10 pixels above the bottom edge, using
        // closeHeight for the offset.
        layout.setMarginWidth((screenWidth - closeWidth) - 10, "ABS"); // Layout Child x;
        soundX = layout.getMarginWidth();
        layout.setMarginHeight((screenHeight - closeHeight) - 10, "ABS"); // Layout Child y ;
        soundY = layout.getMarginHeight();
        layout.setWidth(12, "PER"); // Layout Child width;
        soundWidth = layout.getWidth();
        layout.setHeight(soundWidth, "ABS");
        soundHeight = layout.getHeight();
        layout.setMarginWidth((screenWidth - closeWidth) - 10, "ABS");
        infoX = layout.getMarginWidth();
        // Info is centred vertically in the same column: with screenHeight 640 and closeHeight 43,
        // infoY is 320 - 21 = 299 after integer division.
        layout.setMarginHeight((screenHeight / 2) - (closeHeight / 2), "ABS");
        infoY = layout.getMarginHeight();
        layout.setWidth(12, "PER"); // Layout Child width;
        infoWidth = layout.getWidth();
        layout.setHeight(soundWidth, "ABS");
        infoHeight = layout.getHeight();
        layout.setMarginWidth(0, "PER"); // Layout Child x;
        if (screenWidth >= 640) layout.setMarginHeight(62, "PER");
        else layout.setMarginHeight(65, "PER");
        layout.setWidth(100, "PER"); // Layout Child width;
        layout.setHeight(40, "PER");
        layout.setMarginWidth(5, "PER");
        layout.setMarginHeight(85, "PER");
        layout.setWidth(50, "PER");
        layout.setHeight(13, "PER");
        layout.setMarginWidth(55, "PER");
        layout.setMarginHeight(85, "PER");        
        layout.setWidth(45, "PER");
        layout.setHeight(13, "PER");        
        // Runs after every size above is known, because it scales each image to those sizes.
        loadImages();        
        // Sized to the full screen and set to full-screen mode here, before showLoadingScreen first
        // displays it.
        loadingScreen = new ProgressCanvas();              
        loadingScreen.setSize(screenWidth, screenHeight);
        loadingScreen.initSprite();
        loadingScreen.setFullScreenMode(true);
        
        // The AdRequestCanvas and AdService instances are not kept in any field. The app id comes
        // from the ImageButton.
        banner = new ImageButton(midlet);
        Hashtable appProperties = new Hashtable();
        appProperties.put("appId", banner.bannerId);
        new AdRequestCanvas(banner.midlet, appProperties);
        new AdService();
    }

    /**
     * Frees each button and nulls its field, so paint and runLoop skip the buttons from then on;
     * calling it twice is harmless because of the null checks.
     */
    public final void releaseButtons() 
    {
        if (infoButton != null) {
            infoButton.dispose();
            infoButton = null;
        }
        if (playButton != null) {
            playButton.dispose();
            playButton = null;
        }
        if (closeButton != null) {
            closeButton.dispose();
            closeButton = null;
        }
        if (soundButton != null) {
            soundButton.dispose();
            soundButton = null;
        }
    }

    /**
     * Loads and scales all menu art. An IOException in the inner try skips the rest of the
     * background and link art but still lets the buttons load; one in the outer try leaves the
     * later buttons null.
     */
    public final void loadImages() 
    {
        Image bm = null;
        try {
            try {          
                backgroundImage = Image.createImage("/images/bkgnd.jpg");            
                // Scaled to the full screen so paint can draw it once at 0, 0 with no further
                // sizing.
                backgroundImage = scaleImage(backgroundImage, screenWidth, screenHeight);                        
                soundOffImage = Image.createImage("/images/soundoff.png");
                // Scaled to the sound rectangle, since paint draws it exactly over the sound
                // button when sound is off.
                soundOffImage = scaleImage(soundOffImage, soundWidth, soundHeight);
                facebookImage = Image.createImage("/images/fb.png");
                // Scaled to twice the cell width so the Sprite gets two frames: with facebookWidth
                // 43 the image is 86 wide, split into frames 0 and 1.
                facebookImage = scaleImage(facebookImage, facebookWidth << 1, facebookHeight);
                facebookSprite = new Sprite(facebookImage, facebookWidth, facebookHeight);
                twitterImage = Image.createImage("/images/twitter.png");            
                twitterImage = scaleImage(twitterImage, twitterWidth << 1, twitterHeight);
                twitterSprite = new Sprite(twitterImage, twitterWidth, twitterHeight);
                moreGamesImage = Image.createImage("/images/moregames.png");            
                moreGamesImage = scaleImage(moreGamesImage, moreGamesWidth << 1, moreGamesHeight);
                moreGamesSprite = new Sprite(moreGamesImage, moreGamesWidth, moreGamesHeight);
            }
            catch (IOException e){}
            bm = Image.createImage("/images/close.png");
            // Each button strip is also twice its draw width, the same two-frame layout as the
            // link sprites.
            bm = scaleImage(bm, soundWidth << 1, soundHeight);       
            closeButton = new AnimatedSprite(bm, screenWidth, closeY, closeX, closeY, soundWidth, soundHeight, "", 0, 0, 0.5F,
                    30, 1, false);
            bm = Image.createImage("/images/play.png");               
            bm = scaleImage(bm, playWidth << 1, playHeight);        
            playButton = new AnimatedSprite(bm, playX, 0, playX,
                    playY, playWidth, playHeight, "", 0, 0, 0.5F, 30, 2, false);
            bm = Image.createImage("/images/sound.png");
            bm = scaleImage(bm, soundWidth << 1, soundHeight);        
            soundButton = new AnimatedSprite(bm, 0, soundY, soundX, soundY, soundWidth, soundHeight, "", 0, 0, 0.5F,
                    30, 0, false);
            bm = Image.createImage("/images/info.png");               
            bm = scaleImage(bm, infoWidth << 1, infoHeight); 
            infoButton = new AnimatedSprite(bm, screenWidth, infoY, infoX, infoY, infoWidth, infoHeight, "", 0, 0, 0.5F,
                    30, 1, false);
        }
        catch (IOException e){}
    }

    /**
     * Scales through GameBoard with two fixed boolean options, so all images in this class use the
     * same scaling mode.
     */
    private Image scaleImage(Image im, int w, int h) {
    return GameBoard.scaleImage(im, w, h, true, false);
}
    /**
     * Either wakes a paused loop or starts a new one. When already running it clears loopPaused
     * and calls notifyAll under the monitor that runLoop waits on; otherwise it marks the loop
     * running and starts a RunInitThread with this canvas.
     */
    public final void startLoop() 
    {
        if (loopRunning) 
        {
            loopPaused = false;
            synchronized(this) 
            {
                notifyAll();
            }
        } 
        else 
        {
            // Set before the thread starts, so a second call that arrives before the thread runs
            // takes the wake-up branch instead of starting another thread.
            loopRunning = true;
            RunInitThread sim = new RunInitThread(this);
            sim.start();
        }
    }

    /**
     * One frame per iteration: wait while paused, advance the four buttons, request a repaint,
     * then sleep out the rest of a 33 ms frame. It returns only when loopRunning becomes false.
     */
    public final void runLoop() 
    {
        while (loopRunning) 
        {
            int frameTime;
            // Checked under the monitor that startLoop notifies on, so its wake-up is not lost.
            synchronized(this) {
                if (loopPaused) 
                {
                    try {
                        wait();
                    } catch (InterruptedException ex) {}
                }
            }
            // The millisecond clock is cut to int; only the difference across one frame is used,
            // so the lost high bits do not change it.
            frameTime = (int) System.currentTimeMillis();            

            // Buttons are advanced only when all four exist, so the loop is safe before loadImages
            // finishes and after releaseButtons.
            if (playButton != null && soundButton != null && infoButton != null && closeButton != null) 
            {
                playButton.advance();
                soundButton.advance();
                infoButton.advance();
                closeButton.advance();
            }            
            repaint();
            // sleep for the rest of a 33 ms frame
            frameTime = 33 - ((int) System.currentTimeMillis() - frameTime);
            // Example: a frame that took 12 ms sleeps 33 - 12 = 21 ms; one that took 40 ms gives
            // -7 and skips the sleep entirely.
            if (frameTime > 0) {
                try {
                    Thread.sleep(frameTime);
                } catch (InterruptedException ex) {}
            }
        }
    }

    /**
     * Draws back to front: background, the three link sprites, the buttons, the sound-off overlay,
     * then the landscape warning on top. The link sprites are used without null checks, so
     * loadImages must have built them before the first paint.
     */
    protected final void paint(Graphics g) 
    {
        g.drawImage(backgroundImage, 0, 0, Graphics.LEFT|Graphics.TOP);        
        // Positions are set on each paint from the layout fields, so a sprite's place always
        // matches its hit rectangle.
        facebookSprite.setPosition(facebookX, facebookY);
        facebookSprite.paint(g);
        twitterSprite.setPosition(twitterX, twitterY);
        twitterSprite.paint(g);
        moreGamesSprite.setPosition(moreGamesX, moreGamesY);
        moreGamesSprite.paint(g);
        if (playButton != null && soundButton != null && infoButton != null && closeButton != null) 
        {
            playButton.draw(g);
            soundButton.draw(g);
            infoButton.draw(g);
            // Skipped on isNokia50, where the Back command stands in for the close button.
            if (!isNokia50) closeButton.draw(g);
        }
        if (!soundOn) 
        {
            g.drawImage(soundOffImage, soundX, soundY, Graphics.LEFT|Graphics.TOP);
        }
        // The box is drawn at fixed pixel coordinates, not from screenWidth or screenHeight.
        if (landscapeWarning) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 640, 360);
            g.setColor(0x00D6D6D6);
            g.fillRect(15, 150, 610, 70);
            g.setColor(0x00ff0000);
            g.drawRect(15, 150, 610, 70);
            g.setColor(0x003920F3);
            g.drawString("LandScape Mode is not Supported.", 25, 160, Graphics.LEFT|Graphics.TOP);
            g.drawString("Please Switch to Portrait.", 25, 185, Graphics.LEFT|Graphics.TOP);
        }
        // On the first frame both loop flags are cleared before startLoop, so it takes the branch
        // that starts a new RunInitThread.
        if (firstFrame) 
        {
            firstFrame = false;
            loopRunning = false;
            loopPaused = false;
            startLoop();
        }
    }

    /**
     * Hands the URL to the platform through platformRequest; if no handler is found, the stack
     * trace is printed and the menu stays as it was.
     */
    private void openFacebook() {
        try {
            midlet.platformRequest(facebookUrl);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void openTwitter() {
        try {
            midlet.platformRequest(twitterUrl);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void openStore() {
        try {
            midlet.platformRequest(storeUrl);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Warns only on a width swap between 240 and 320 in either direction. With screenWidth 240, a
     * new width of 320 sets the warning; a later width of 240 clears it, since 240 and 240 match
     * no swap case.
     */
    public final void sizeChanged(int newWidth, int newHeight) {
        if ((newWidth == 320) && (screenWidth == 240)) {
            landscapeWarning = true;
        } else if ((newWidth == 240) && (screenWidth == 320)) {
            landscapeWarning = true;
        } else {
            landscapeWarning = false;
        }
        repaint();
    }

    /**
     * Press only shows feedback; the action runs on release. The close check comes before the
     * inputLocked test, so close can highlight while input is locked.
     */
    protected final void pointerPressed(int x, int y) {
        // The close hit area reaches 25 pixels past the button's right and bottom edges: with
        // closeX 307 and closeWidth 43, x from 308 to 374 hits.
        if (x > closeX && x < closeX + closeWidth + 25 && y > closeY
                && y < closeY + closeHeight + 25 && !isNokia50) {
            closeButton.setHighlighted(true);
        }
        if (inputLocked) {
            return;
        }
        // The else-if chain gives one hit per press, in the order play, sound, info, Facebook,
        // Twitter, more games.
        if (x > playX && x < playX + playWidth && y > playY && y < playY
                + playHeight) {
            playButton.setHighlighted(true);
        } else if (x > soundX && x < soundX + soundWidth && y > soundY
                && y < soundY + soundHeight) {
            soundButton.setHighlighted(true);
        } else if (x > infoX && x < infoX + infoWidth && y > infoY && y < infoY
                + infoHeight) {
            infoButton.setHighlighted(true);
        } else if ((hitRect(x, y, facebookX, facebookY, facebookWidth,
                facebookHeight))) {
            facebookSprite.setFrame(1);
        } else if ((hitRect(x, y, twitterX, twitterY, twitterWidth,
                twitterHeight))) {
            twitterSprite.setFrame(1);
        } else if ((hitRect(x, y, moreGamesX, moreGamesY, moreGamesWidth,
                moreGamesHeight))) {
            moreGamesSprite.setFrame(1);
        }
    }

    /**
     * Every press visual is cleared first, wherever the release lands, so dragging off a control
     * unpresses it. The action then depends only on the release point, not on where the press
     * began.
     */
    protected final void pointerReleased(int pX, int pY) {
        if (playButton.isHighlighted()) {
            playButton.setHighlighted(false);
        }
        if (soundButton.isHighlighted()) {
            soundButton.setHighlighted(false);
        }
        if (infoButton.isHighlighted()) {
            infoButton.setHighlighted(false);
        }
        if (closeButton.isHighlighted()) {
            closeButton.setHighlighted(false);
        }
        if (facebookSprite.getFrame() == 1) {
            facebookSprite.setFrame(0);
        }
        if (twitterSprite.getFrame() == 1) {
            twitterSprite.setFrame(0);
        }
        if (moreGamesSprite.getFrame() == 1) {
            moreGamesSprite.setFrame(0);
        }
        
        // Like the press, the close ad runs before the inputLocked test, so it can fire while
        // other input is locked.
        if (pX > closeX && pX < closeX + closeWidth + 25 && pY > closeY
                && pY < closeY + closeHeight + 25 && !isNokia50) {
            showInterstitialAd();
        }
        if (inputLocked) {
            return;
        }
        if (pX > playX && pX < playX + playWidth && pY > playY && pY < playY
                + playHeight) {
            // inputLocked covers only the synchronous call; startGame hands loading to a thread
            // and returns, so the lock is cleared almost at once.
            inputLocked = true;
            startGame();
            gameStarted = true;
            inputLocked = false;
        } else if (pX > soundX && pX < soundX + soundWidth && pY > soundY && pY < soundY
                + soundHeight) {
            inputLocked = true;
            toggleSound();
            inputLocked = false;
        } else if (pX > infoX && pX < infoX + infoWidth && pY > infoY && pY < infoY
                + infoHeight) 
        {
            inputLocked = true;
            showHelp();
            gameStarted = false;
            inputLocked = false;
        } else if ((hitRect(pX, pY, facebookX, facebookY, facebookWidth,
                facebookHeight))) {
            openFacebook();
        } else if ((hitRect(pX, pY, twitterX, twitterY, twitterWidth,
                twitterHeight))) {
            openTwitter();
        } else if ((hitRect(pX, pY, moreGamesX, moreGamesY, moreGamesWidth,
                moreGamesHeight))) {
            openStore();
        }
    }

    /**
     * Strict bounds on all four sides: with x 10 and w 20, pX 10 and 30 miss and only 11 to 29
     * hit; the same applies to y.
     */
    private static boolean hitRect(int pX, int pY, int x, int y, int w, int h) {
        if (pX > x && pX < x + w && pY > y && pY < y + h) {
            return true;
        }
        return false;
    }

    /**
     * Only returns early while locked; key actions happen on release instead.
     */
    protected final void keyPressed(int keyCode) {
        if (inputLocked) {
            return;
        }
    }

    /**
     * Soft keys are matched by the names getKeyName returns; other keys go through getGameAction
     * for directional navigation and fire. Each move sets focusedItem and shows focus on exactly
     * one control, by button highlight or by frame 1 of a link sprite.
     */
    protected final void keyReleased(int keyCode) {
        int action = 0;
        boolean runAction = true;
        action = getGameAction(keyCode);
        String keyInString = getKeyName(keyCode);
        if (inputLocked) {
            return;
        } else if (keyInString.equals("SOFT1") || keyInString.equals("Left selection key")) {
            runAction = runStateAction();
        } else if (keyInString.equals("SOFT2") || keyInString.equals("Right selection key")) {
            // the right soft key has no action here
        } else {
            // Left: play and Facebook move to more games, Twitter to Facebook, and none, close,
            // sound and info to play; more games has no case and keeps focus.
            if (action == Canvas.LEFT) {
                switch (focusedItem) {
                    case S_NONE:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_CLOSE:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_PLAY:
                        focusedItem = S_STORE;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(1);
                        runAction = true;
                        break;
                    case S_SOUND:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_INFO:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_FACEBOOK:
                        focusedItem = S_STORE;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(1);
                        runAction = true;
                        break;
                    case S_TWITTER:
                        focusedItem = S_FACEBOOK;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(1);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    default:
                        break;
                }
            } else if (action == Canvas.RIGHT) {
                switch (focusedItem) 
                {
                   case S_NONE:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);                        
                        runAction = true;
                        break;
                    case S_PLAY:
                        focusedItem = S_INFO;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(true);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    // Unlike the other cases here, the store and Facebook branches leave runAction
                    // unchanged.
                    case S_STORE:
                        focusedItem = S_FACEBOOK;
                        infoButton.setHighlighted(false);
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(1);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);                        
                        break;
                    case S_FACEBOOK:
                        focusedItem = S_TWITTER;
                        infoButton.setHighlighted(false);
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(1);
                        moreGamesSprite.setFrame(0);                        
                        break;
                    default:
                        break;
                }
            } else if (action == Canvas.UP) {
                switch (focusedItem) {
                    case S_NONE:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_PLAY:
                        focusedItem = S_CLOSE;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(true);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_SOUND:
                        focusedItem = S_INFO;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(true);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_INFO:
                        focusedItem = S_CLOSE;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(true);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_STORE:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_FACEBOOK:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_TWITTER:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    default:
                        break;
                }
            } else if (action == Canvas.DOWN) {
                switch (focusedItem) {
                    case S_NONE:
                        focusedItem = S_PLAY;
                        playButton.setHighlighted(true);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_CLOSE:
                        focusedItem = S_INFO;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(false);
                        infoButton.setHighlighted(true);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    case S_PLAY:
                        focusedItem = S_STORE;
                        soundButton.setHighlighted(false);
                        playButton.setHighlighted(false);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(1);
                        runAction = true;
                        break;
                    case S_INFO:
                        focusedItem = S_SOUND;
                        playButton.setHighlighted(false);
                        soundButton.setHighlighted(true);
                        infoButton.setHighlighted(false);
                        closeButton.setHighlighted(false);
                        facebookSprite.setFrame(0);
                        twitterSprite.setFrame(0);
                        moreGamesSprite.setFrame(0);
                        runAction = true;
                        break;
                    default:
                        break;
                }
            } else if (action == Canvas.FIRE) {
                runAction = runStateAction();
            }
        }
    }

    /**
     * Runs the action for focusedItem and returns true only for the none and sound cases. From
     * none it only moves focus to play without acting, so the first fire press on a fresh menu
     * selects rather than launches.
     */
    private boolean runStateAction()
    {
        boolean runAction = false;
        switch (focusedItem) 
        {
            case S_NONE:
                focusedItem = S_PLAY;
                playButton.setHighlighted(true);
                soundButton.setHighlighted(false);
                infoButton.setHighlighted(false);
                closeButton.setHighlighted(false);
                runAction = true;
                break;
            case S_CLOSE:
                showInterstitialAd();
                break;
            case S_PLAY:
                playButton.setHighlighted(true);
                soundButton.setHighlighted(false);
                infoButton.setHighlighted(false);
                closeButton.setHighlighted(false);
                // As with touch, the lock spans only the call; startGame returns once the loading
                // thread is started.
                inputLocked = true;
                startGame();
                gameStarted = true;
                inputLocked = false;
                break;
            case S_SOUND:
                soundButton.setHighlighted(true);
                playButton.setHighlighted(false);
                infoButton.setHighlighted(false);
                closeButton.setHighlighted(false);
                inputLocked = true;
                runAction = true;
                toggleSound();
                inputLocked = false;
                break;
            case S_INFO:
                // The info highlight is cleared here before showHelp, while play and sound keep
                // their own highlight on.
                infoButton.setHighlighted(false);
                playButton.setHighlighted(false);
                soundButton.setHighlighted(false);
                closeButton.setHighlighted(false);
                inputLocked = true;
                showHelp();
                gameStarted = false;
                inputLocked = false;
                break;
            case S_STORE:
                openStore();
                break;
            case S_FACEBOOK:
                openFacebook();
                break;
            case S_TWITTER:
                openTwitter();
                break;
            default:
                break;
        }
        return runAction;
    }

    /**
     * Calls reset(true) on all four buttons with no null checks, so loadImages must have built
     * them and releaseButtons must not have run since.
     */
    public final void enableButtons() 
    {
        playButton.reset(true);
        soundButton.reset(true);
        infoButton.reset(true);
        closeButton.reset(true);
    }

    /**
     * The loading screen is made current first, so it is showing while LoadGameThread works.
     */
    private void startGame() 
    {
        showLoadingScreen();
        startGameThread();
    }

    /**
     * Same pattern as startGame: loading screen first, then a ShowScreenThread for this canvas
     * does the work off the event thread.
     */
    private void showHelp() 
    {
        showLoadingScreen();
        ShowScreenThread showScrThread = new ShowScreenThread(this);
        showScrThread.start();
    }

    /**
     * Flips soundOn; paint uses it to draw the sound-off overlay over the sound button.
     */
    private void toggleSound() {
        if (soundOn) {
            soundOn = false;
        } else {
            soundOn = true;
        }
    }

    /**
     * Starts a LoadGameThread for this canvas and returns right away, so callers do not wait for
     * loading.
     */
    public final void startGameThread() 
    {
        LoadGameThread lgt = new LoadGameThread(this);
        lgt.start();
        System.out.println("heapSize Game  112dd = " + Runtime.getRuntime().freeMemory());
    }

    /**
     * setupLayout must have created loadingScreen. It is reset before it becomes current, so each
     * visit starts from its initial state.
     */
    public final void showLoadingScreen() 
    {
        loadingScreen.show();
        AnimalTransformerV23.display.setCurrent(loadingScreen);
    }

    /**
     * Only sets the flag; runLoop sees it at the top of its next iteration and waits until
     * startLoop wakes it.
     */
    public final void pauseLoop() {
        loopPaused = true;
    }

    /**
     * Static, so it takes the midlet from AnimalTransformerV23.appContext rather than this canvas.
     * The ad settings are passed to AdLauncher as string values in a Hashtable.
     */
    private static void showInterstitialAd() 
    {
        MidletHolder currentApp = AnimalTransformerV23.appContext;
        Hashtable appProperties = new Hashtable();
        appProperties.put("zoneId", "12778");
        appProperties.put("categoryId", "18");
        appProperties.put("showAt", "end");
        appProperties.put("proceedTime", "5");
        new AdLauncher(currentApp.midlet, appProperties);
    }

    /**
     * Pauses the frame loop whenever the canvas leaves the screen, so no frames are drawn while
     * hidden.
     */
    protected final void hideNotify() {
        loopPaused = true;
    }

    /**
     * Resumes only a loop that was paused; before the first paint the loop flags are false, so the
     * first paint starts the loop instead.
     */
    protected final void showNotify() {
        if (loopPaused) {
            startLoop();
        }
    }

    /**
     * The platform is tested again here, so Back acts only on platforms where the constructor
     * added that command.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (platformName.startsWith("Nokia50")) {
            if (command == backCommand) {
                showInterstitialAd();
            }            
        }
    }
}
