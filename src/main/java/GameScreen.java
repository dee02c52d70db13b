/*
 * Runs a small state machine over four screens, level select, play, pause and result, kept in
 * screen. init must run before load, because load sizes every image and sprite from the values
 * init computes through layout. Each frame, update advances the current screen and renderScene
 * draws it; input is routed by onInputEvent to keyDown or touch according to screen. Level unlocks
 * are flags on the menu screen, read by isOpen and set by open, and save and load store how many
 * levels are open in a row from level 1. While leaving is set, update, renderScene and
 * onInputEvent all return at once.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game behind Play. It starts at the level select (LevelSelect), runs a level (LevelScroller,
 * AnimalSprite, ScoreDisplay) and opens the pause and result menu (MenuSelector, with Hud on the
 * result screen). BaseCanvas's gameLoop drives update and renderScene; every key and pointer event
 * arrives in onInputEvent.
 */
public final class GameScreen extends BaseCanvas {
    private static final int SELECT = 0;
    private static final int PLAY = 1;
    private static final int PAUSE = 2;
    private static final int RESULT = 3;
    /** Selection index of the level select's toggle; 0 to 11 are the level slots. */
    private static final int TOGGLE = 12;

    /** Set by CleanupThread while it leaves the game; nothing is updated or drawn meanwhile. */
    boolean leaving = false;
    /** Set when help was chosen, so CleanupThread hands on to the help screen, not the menu. */
    boolean helpChosen = false;
    /**
     * Set by any touch on the level select and cleared by select, so the cursor shows only while
     * the keys are in use; LevelSelect.paint reads it to skip the cursor.
     */
    boolean cursorHidden = false;
    LevelScroller scroller = new LevelScroller();
    private LevelSelect levelSelect = new LevelSelect();
    private AnimalSprite animal = new AnimalSprite();
    private ScoreDisplay scoreDisplay = new ScoreDisplay();
    private MenuSelector menu = new MenuSelector();
    private Hud hud = new Hud();
    /** The banner ad at the bottom of the menu screen, made by MainCanvas.setupLayout. */
    private ImageButton banner = AnimalTransformerV23.menuScreen.banner;
    /**
     * True while DOWN has moved key focus from the menu buttons to the banner; FIRE then activates
     * the banner instead of a menu button.
     */
    private boolean bannerSelected = false;
    /**
     * Slot sprites in level order, so index i belongs to level i + 1; filled by load and dropped
     * by releaseResources.
     */
    private AnimatedSprite[] slots;
    private int[] slotX = new int[12];
    private int[] slotY = new int[12];
    /**
     * One of SELECT, PLAY, PAUSE or RESULT; PAUSE and RESULT share the menu code and differ only
     * in the result hud and the first button's action.
     */
    private int screen = SELECT;
    /**
     * Cursor position on the level select, kept in 0 to TOGGLE by select.
     */
    private int selection = 0;
    private int level = 1;
    private boolean won = false;
    /**
     * Grows by scrollStep on each PLAY frame and is passed to the scroller as its position;
     * startLevel resets it, and PAUSE leaves it alone because update only advances it in PLAY.
     */
    private int counter = 0;
    private int scrollStep;
    private int slideStep;
    private int rowY;
    private int firstY;

    public final void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** The menu's sound setting; the level select's toggle starts from it. */
    public final void setSound(boolean on) {
        scroller.soundOn = on;
    }

    /**
     * Sets a width on layout as a percentage and reads the pixel value back; because it reuses the
     * shared layout object, each call replaces the previous setting.
     */
    private int w(float percent) {
        layout.setWidth(percent, "PER");
        return layout.getWidth();
    }

    private int h(float percent) {
        layout.setHeight(percent, "PER");
        return layout.getHeight();
    }

    /** Lays out the level select, the level, the score panel and the menu from layout. */
    public final void init() {
        LevelSelect s = levelSelect;
        s.width = screenWidth;
        s.height = screenHeight;
        // A slot spans 20% of the width and the columns start at 12, 40 and 68%, leaving 8%
        // between them.
        s.slotWidth = w(20);
        s.slotHeight = h(13);
        s.shadowOffset = h(2);
        int[] columns = {w(12), w(40), w(68)};
        int[] rows = {h(12), h(28), h(44), h(60)};
        // Slot i goes to column i % 3 and row i / 3; for i = 7 that is column 1 and row 2, which
        // puts level 8 at w(40), h(44).
        for (int i = 0; i < 12; i++) {
            slotX[i] = columns[i % 3];
            slotY[i] = rows[i / 3];
        }
        // Slots from the left start one slot width off screen, from the right at the right edge.
        s.slot1X = -s.slotWidth;
        s.slot1Y = rows[0];
        s.slot1EndX = columns[0];
        s.slot2X = columns[1];
        s.slot2EndX = columns[1];
        s.slot2EndY = rows[0];
        s.slot3X = screenWidth;
        s.slot3Y = rows[0];
        s.slot3EndX = columns[2];
        s.slot4X = -s.slotWidth;
        s.slot4Y = rows[1];
        s.slot4EndX = columns[0];
        s.slot5X = columns[1];
        s.slot5EndX = columns[1];
        s.slot5EndY = rows[1];
        s.slot6X = screenWidth;
        s.slot6Y = rows[1];
        s.slot6EndX = columns[2];
        s.slot7X = -s.slotWidth;
        s.slot7Y = rows[2];
        s.slot7EndX = columns[0];
        s.slot8X = columns[1];
        s.slot8EndX = columns[1];
        s.slot8EndY = rows[2];
        s.slot9X = screenWidth;
        s.slot9Y = rows[2];
        s.slot9EndX = columns[2];
        s.slot10X = screenWidth;
        s.slot10Y = rows[3];
        s.slot10EndX = columns[0];
        s.slot11X = screenWidth;
        s.slot11Y = rows[3];
        s.slot11EndX = columns[1];
        s.slot12X = screenWidth;
        s.slot12Y = rows[3];
        s.slot12EndX = columns[2];
        s.digitWidth = w(5);
        s.digitHeight = h(5);
        s.panelX = w(5);
        s.panelY = h(78);
        s.panelW = w(90);
        s.panelH = h(16);
        s.arcW = w(4);
        s.arcH = w(4);
        s.frameX = w(10);
        s.frameY = h(81);
        s.toggleX = w(60);
        s.toggleY = h(81);
        s.toggleWidth = w(25);
        s.toggleHeight = h(10);

        // The scroller's offsets all derive from startLimit, the ground line at 75% of the height,
        // so moving it moves the whole level.
        LevelScroller b = scroller;
        b.setViewport(screenWidth, screenHeight);
        b.startLimit = h(75);
        b.maxY = screenHeight;
        b.gapHeight = h(10);
        b.viewHeight = h(50);
        b.turretOffsetY = h(20);
        b.wingOffsetX = w(2);
        b.wingOffsetY = h(25);
        b.turnOffsetX = w(5);
        b.turnOffsetX2 = w(12);
        b.turnOffsetY = h(28);
        b.birdOffsetX = w(60);
        b.birdOffsetY = -h(50);
        b.fireOffsetX = w(5);
        b.fireOffsetY = -h(10);
        b.flagHalfWidth = w(10);
        b.flagOffsetY = h(12);
        b.rowHeight = h(5);
        b.widthA = w(10);
        b.widthB = w(10);
        b.widthC = w(10);
        b.topGapA = h(14);
        b.topGapB = h(14);
        b.topGapC = h(14);
        b.coinHeight = h(10);
        b.midY = b.startLimit - h(20);
        b.lowY = b.startLimit - h(10);
        b.headWidth = w(12);
        b.headWidth2 = w(12);
        b.headWidth3 = w(12);
        b.headOffsetY = h(14);
        b.headOffsetY2 = h(14);
        b.rowSpacingX = w(20);
        b.rowSpacing = w(25);
        b.rowOffsetA = h(16);
        b.rowOffsetB = h(8);
        b.spriteDX = new int[15];
        b.spriteDY = new int[15];
        for (int i = 0; i < 15; i++) {
            // Obstacles stand on the ground; 6 to 9 are the scenery that wall segments draw high up.
            b.spriteDY[i] = i < 3 ? h(10) : i >= 6 && i <= 9 ? -h(30) : 0;
            // Gives i 0 to 2 no shift; 3 to 5 and 10 to 14 move w(45) right; 6 to 9 step right
            // w(20), w(40), w(60) and w(80).
            b.spriteDX[i] = i >= 6 && i <= 9 ? w(20 * (i - 5)) : i >= 3 ? w(45) : 0;
        }

        AnimalSprite a = animal;
        a.shadowOffset = h(2);
        a.restX = w(20);
        // Places the animal's w(15) by h(15) sprite with its bottom h(15) above the ground line,
        // raised further by the shadow offset.
        a.restY = b.startLimit - h(15) - a.shadowOffset;
        a.landingY = a.restY + h(10);
        a.stepX = w(2);
        a.stepY = h(2);

        ScoreDisplay d = scoreDisplay;
        d.panelX = w(2);
        d.panelY = h(1);
        d.panelWidth = w(96);
        d.panelHeight = h(8);
        d.arcWidth = w(3);
        d.arcHeight = w(3);
        d.livesX = w(5);
        d.livesY = h(2.5f);
        d.livesSpacing = w(7);
        d.digitX = w(60);
        d.digitY = h(2.5f);
        d.digitSpacing = w(4);
        // Gain and loss numbers float up from just above the animal's rest position.
        d.floatX = a.restX;
        d.floatStartY = a.restY - h(5);

        menu.setViewSize(screenWidth, screenHeight);
        menu.labelWidth = w(50);
        menu.itemWidth = w(20);
        menu.itemHeight = h(10);
        menu.spacingX = w(5);
        menu.gapY = h(3);
        // Room at the bottom for the banner ad.
        menu.bottomMargin = h(20);
        // Must run before rowY and firstY are derived, because they read menu.slideY, which
        // layoutItems sets.
        menu.layoutItems();
        // The row of three small buttons sits one button height plus gap above slideY, and firstY,
        // for the wide first button, sits one more step above that.
        rowY = menu.slideY - menu.itemHeight - menu.gapY;
        firstY = rowY - menu.itemHeight - menu.gapY;
        hud.scoreX = w(30);
        // The result score and bonus lines are placed 22% and 13% of the height above the first
        // button.
        hud.scoreY = firstY - h(22);
        hud.bonusX = w(30);
        hud.bonusY = firstY - h(13);
        hud.digitAdvance = w(5);
        banner.layout = new GameBoard(screenWidth, screenHeight);
        banner.screenWidth = screenWidth;
        banner.screenHeight = screenHeight;
        banner.computeLayout();
        scrollStep = w(5);
        slideStep = w(10);
        levelSelect.cursorOffsetX = slotX[0];
        levelSelect.cursorOffsetY = slotY[0];
    }

    /**
     * Scales the source to width * frames by height so that a Sprite with frame size width by
     * height gets exactly frames frames; for ten digits 12 wide the image is scaled to 120 by the
     * height.
     */
    private Sprite sprite(Image source, int width, int height, int frames) {
        return new Sprite(scaleImage(source, width * frames, height), width, height);
    }

    /**
     * All count sprites share one scaled image, so the scaling runs once; each still keeps its own
     * frame and position.
     */
    private Sprite[] sprites(Image source, int count, int width, int height, int frames) {
        Image image = scaleImage(source, width * frames, height);
        Sprite[] all = new Sprite[count];
        for (int i = 0; i < count; i++) {
            all[i] = new Sprite(image, width, height);
        }
        return all;
    }

    /** Loads the art and builds every sprite; init must have run. */
    public final void load() {
        // An IOException stops this block at the failing image, so every later sprite stays unset;
        // the sounds and saved progress below still load.
        try {
            LevelSelect s = levelSelect;
            Image slotArt = Image.createImage("/images/slot.png");
            Image marker = Image.createImage("/images/marker.png");
            Image digits = Image.createImage("/images/digits.png");
            s.itemImage = scaleImage(slotArt, s.slotWidth * 2, s.slotHeight);
            s.shadowImage = scaleImage(Image.createImage("/images/shadow.png"), s.slotWidth, s.slotHeight);
            Image backdrop = Image.createImage("/images/backdrop.png");
            s.backdropImage = scaleImage(backdrop, screenWidth, screenHeight);
            s.digitSprite = sprite(digits, s.digitWidth, s.digitHeight, 10);
            // The cursor uses one third of a slot in each direction.
            s.cursorSprite = sprite(marker, s.slotWidth / 3, s.slotHeight / 3, 1);
            s.frameImage = scaleImage(marker, w(25), h(10));
            s.toggleSprite = sprite(slotArt, s.toggleWidth, s.toggleHeight, 2);
            // Starts the toggle on frame 1 when sound is on and 0 when off, matching
            // LevelSelect.toggleSound.
            s.toggleSprite.setFrame(scroller.soundOn ? 1 : 0);
            // buildLayout reads the slot images set above and the positions set by init, so both
            // must come first.
            s.buildLayout();
            slots = new AnimatedSprite[] {s.slot1, s.slot2, s.slot3, s.slot4, s.slot5, s.slot6, s.slot7, s.slot8,
                    s.slot9, s.slot10, s.slot11, s.slot12};

            LevelScroller b = scroller;
            Image ground = Image.createImage("/images/ground.png");
            Image obstacle = Image.createImage("/images/obstacle.png");
            Image item = Image.createImage("/images/item.png");
            Image effect = Image.createImage("/images/effect.png");
            b.tileImage = scaleImage(ground, screenWidth, screenHeight - b.startLimit);
            b.cloudImage = scaleImage(backdrop, screenWidth, b.viewHeight);
            b.startSprite = sprite(ground, screenWidth, h(2), 1);
            b.turretSprite = sprite(ground, w(15), b.turretOffsetY, 1);
            b.wingSprite = sprite(ground, w(10), h(5), 1);
            b.sideSpriteA = sprite(ground, w(5), h(5), 1);
            b.sideSpriteB = sprite(ground, w(5), h(5), 1);
            b.birdSprite = sprite(ground, w(8), h(5), 2);
            b.flagSprite = sprite(ground, w(3), h(20), 1);
            b.fireSprite = sprite(effect, w(6), h(6), 2);
            b.wallSpriteA = sprite(ground, w(30), h(3), 1);
            b.wallSpriteB = sprite(ground, w(30), h(3), 1);
            b.wallSpriteC = sprite(ground, w(30), h(3), 1);
            b.topSprite = sprite(obstacle, b.widthA, h(4), 1);
            b.midSprite = sprite(obstacle, b.widthB, h(4), 1);
            b.lowSprite = sprite(obstacle, b.widthC, h(4), 1);
            b.headSprite1 = sprite(obstacle, b.headWidth, b.headOffsetY, 1);
            b.headSprite2 = sprite(obstacle, b.headWidth2, b.headOffsetY2, 1);
            b.headSprite3 = sprite(obstacle, b.headWidth3, b.headOffsetY2, 1);
            b.collisionSprites = sprites(obstacle, 15, w(10), h(10), 1);
            // Obstacles 12 to 14 are the head-sized targets that collide scores 50 for, replacing
            // the generic size from sprites.
            for (int i = 12; i < 15; i++) {
                b.collisionSprites[i] = sprite(obstacle, b.headWidth, b.headOffsetY, 1);
            }
            b.explosionSprites = sprites(effect, 15, b.headWidth, b.headOffsetY, 5);
            b.rowSpritesA = sprites(item, 3, w(6), h(5), 2);
            b.rowSpritesB = sprites(item, 3, w(6), h(5), 2);
            b.rowSpritesC = sprites(item, 3, w(6), h(5), 2);
            b.ghostSprite = sprite(item, b.flagHalfWidth, b.flagOffsetY, 1);
            b.ghostSprite2 = sprite(item, b.flagHalfWidth, b.flagOffsetY, 1);
            b.flashSprite = sprite(effect, b.flagHalfWidth, b.flagOffsetY, 6);
            // release() walks the slots, so they exist from the start.
            b.allocateArrays();

            AnimalSprite a = animal;
            Image art = Image.createImage("/images/animal.png");
            int aw = w(15);
            int ah = h(15);
            a.standSprite = sprite(art, aw, ah, 2);
            a.upSprite = sprite(art, aw, ah, 2);
            a.currentSprite = sprite(art, aw, ah, 2);
            a.sitSprite = sprite(art, aw, ah, 2);
            a.sitUpSprite = sprite(art, aw, ah, 2);
            a.attackSprite = sprite(art, aw, ah, 10);
            a.jumpSprite = sprite(art, aw, ah, 10);
            a.jumpDownSprite = sprite(art, aw, ah, 10);
            // The animal starts in its standing form.
            a.activeSprite = a.standSprite;

            ScoreDisplay d = scoreDisplay;
            d.lifeIcon = scaleImage(marker, w(5), h(5));
            d.digitSprite = sprite(digits, w(4), h(5), 10);

            menu.firstButton = sprite(slotArt, menu.labelWidth, menu.itemHeight, 2);
            menu.secondButton = sprite(slotArt, menu.itemWidth, menu.itemHeight, 2);
            menu.thirdButton = sprite(slotArt, menu.itemWidth, menu.itemHeight, 2);
            menu.fourthButton = sprite(slotArt, menu.itemWidth, menu.itemHeight, 2);
            hud.scoreDigits = sprite(digits, w(5), h(6), 10);
            hud.bonusDigits = sprite(digits, w(5), h(6), 10);
            hud.scoreLabel = scaleImage(marker, w(15), h(6));
        } catch (IOException e) {
            e.printStackTrace();
        }
        bgmSound = new SoundEffect("bgm", 1, "/sounds/bgm.mid", "audio/midi");
        clickSound = new SoundEffect("click", 0, "/sounds/click.mid", "audio/midi");
        winSound = new SoundEffect("win", 0, "/sounds/win.mid", "audio/midi");
        loseSound = new SoundEffect("lose", 0, "/sounds/lose.mid", "audio/midi");
        bgmSound.execute(0);
        clickSound.execute(0);
        winSound.execute(0);
        loseSound.execute(0);
        // The saved progress: how many levels are open.
        StringListStore store = new StringListStore();
        // With no record, no flag is set here; isOpen still treats level 1 as open.
        if (store.recordCount() > 0) {
            store.load();
            // A record that is not a whole number throws NumberFormatException here; a count of 5
            // opens levels 1 to 5, and counts above 12 stop opening at 12 because open ignores
            // other levels.
            int openLevels = Integer.parseInt(store.getItems()[0]);
            for (int n = 1; n <= openLevels; n++) {
                open(n);
            }
        }
        // Background music starts only if the sound toggle is on.
        play(bgmSound);
    }

    /** Saves how many levels are open. */
    public final void save() {
        // Counts only the run of open levels from level 1: with levels 1 to 3 and 5 open it stores
        // 3, so a reload opens 1 to 3 and not 5.
        int openLevels = 1;
        while (openLevels < 12 && isOpen(openLevels + 1)) {
            openLevels++;
        }
        StringListStore store = new StringListStore();
        store.setItems(new String[] {"" + openLevels});
        store.save();
    }

    /** No new sound starts while the level select's toggle is off. */
    private void play(SoundEffect sound) {
        // Only starts sounds; turning music off is done in choose.
        if (scroller.soundOn) {
            sound.execute(1);
        }
    }

    /** Ends the game loop and drops the images and sprites. */
    public final void releaseResources() {
        // The loop is stopped before the sprites are dropped; update and renderScene also return
        // once levelSelect is null.
        stop();
        scroller.release();
        for (int i = 0; i < 12; i++) {
            slots[i].dispose();
        }
        LevelSelect s = levelSelect;
        // Thirteen entries: the twelve shadows plus the backdrop, which update advances on its
        // own.
        AnimatedSprite[] shadows = {s.shadow1, s.shadow2, s.shadow3, s.shadow4, s.shadow5, s.shadow6, s.shadow7,
                s.shadow8, s.shadow9, s.shadow10, s.shadow11, s.shadow12, s.backdrop};
        for (int i = 0; i < shadows.length; i++) {
            shadows[i].dispose();
        }
        slots = null;
        levelSelect = null;
        animal = null;
        scoreDisplay = null;
        menu = null;
        hud = null;
    }

    /**
     * Drops the references to all four sounds so they can be collected; the fields can no longer
     * be played afterwards.
     */
    static void stopSound(GameScreen screen) {
        screen.bgmSound = null;
        screen.clickSound = null;
        screen.winSound = null;
        screen.loseSound = null;
    }

    /**
     * Reloads the menu's images and buttons, which LoadGameThread dropped; after help was chosen
     * the help screen follows instead of the menu.
     */
    public final void finishCleanup() {
        // The menu screen's images come back first, whether or not help was chosen.
        AnimalTransformerV23.menuScreen.loadImages();
        if (helpChosen) {
            new ShowScreenThread(AnimalTransformerV23.menuScreen).start();
        }
    }

    /**
     * Level 1 counts as open even without its flag; any number outside 1 to 12 counts as closed.
     */
    private static boolean isOpen(int level) {
        MainCanvas m = AnimalTransformerV23.menuScreen;
        switch (level) {
            case 2: return m.level2Unlocked;
            case 3: return m.level3Unlocked;
            case 4: return m.level4Unlocked;
            case 5: return m.level5Unlocked;
            case 6: return m.level6Unlocked;
            case 7: return m.level7Unlocked;
            case 8: return m.level8Unlocked;
            case 9: return m.level9Unlocked;
            case 10: return m.level10Unlocked;
            case 11: return m.level11Unlocked;
            case 12: return m.level12Unlocked;
            default: return level == 1;
        }
    }

    /**
     * Numbers outside 1 to 12 do nothing, so opening the level after level 12 is harmless.
     */
    private static void open(int level) {
        MainCanvas m = AnimalTransformerV23.menuScreen;
        switch (level) {
            case 1: m.level1Unlocked = true; break;
            case 2: m.level2Unlocked = true; break;
            case 3: m.level3Unlocked = true; break;
            case 4: m.level4Unlocked = true; break;
            case 5: m.level5Unlocked = true; break;
            case 6: m.level6Unlocked = true; break;
            case 7: m.level7Unlocked = true; break;
            case 8: m.level8Unlocked = true; break;
            case 9: m.level9Unlocked = true; break;
            case 10: m.level10Unlocked = true; break;
            case 11: m.level11Unlocked = true; break;
            case 12: m.level12Unlocked = true; break;
            default: break;
        }
    }

    /**
     * Steps run in a fixed order: fresh arrays, start, the level layout, then resetState; levels 1
     * to 11 use stages 0 to 10 and any other number uses stage 11.
     */
    private void startLevel(int n) {
        level = n;
        LevelScroller b = scroller;
        b.allocateArrays();
        b.start();
        switch (n) {
            case 1: b.layoutStage0(); break;
            case 2: b.layoutStage1(); break;
            case 3: b.layoutStage2(); break;
            case 4: b.layoutStage3(); break;
            case 5: b.layoutStage4(); break;
            case 6: b.layoutStage5(); break;
            case 7: b.layoutStage6(); break;
            case 8: b.layoutStage7(); break;
            case 9: b.layoutStage8(); break;
            case 10: b.layoutStage9(); break;
            case 11: b.layoutStage10(); break;
            default: b.layoutStage11(); break;
        }
        b.resetState();
        animal.reset();
        // Lets input move the animal at once; update also re-enables it each time it reports
        // finished.
        animal.active = true;
        scoreDisplay.reset();
        scoreDisplay.lives = 3;
        counter = 0;
        screen = PLAY;
    }

    /**
     * Resetting the menu layout restarts the slide-in that update runs from slideX toward
     * centeredX.
     */
    private void openMenu(int next) {
        screen = next;
        menu.resetLayout();
        bannerSelected = false;
        banner.startLoading();
    }

    private void leave() {
        new CleanupThread(this).start();
    }

    public final void update() {
        // Also covers the time after releaseResources, when levelSelect is null.
        if (leaving || levelSelect == null) {
            return;
        }
        if (screen == SELECT) {
            LevelSelect s = levelSelect;
            // Only the twelve shadows; the backdrop is advanced separately below.
            AnimatedSprite[] shadows = {s.shadow1, s.shadow2, s.shadow3, s.shadow4, s.shadow5, s.shadow6,
                    s.shadow7, s.shadow8, s.shadow9, s.shadow10, s.shadow11, s.shadow12};
            for (int i = 0; i < 12; i++) {
                slots[i].advance();
                shadows[i].advance();
            }
            s.backdrop.advance();
        } else if (screen == PLAY) {
            counter += scrollStep;
            scroller.update(counter, 0);
            animal.update();
            // A knockdown or an attack leaves the animal inactive until it has finished.
            if (animal.finished) {
                animal.active = true;
            }
            collide();
            if (scroller.lineA == 15) {
                won = true;
                // Opening the next level and saving happen together, so progress survives even if
                // the result screen is left at once.
                open(level + 1);
                save();
                play(winSound);
                finishLevel();
            } else if (scoreDisplay.lives <= 0) {
                won = false;
                finishLevel();
            }
        } else {
            if (menu.slideX > menu.centeredX) {
                // Slides the menu left by slideStep per frame without passing centeredX; from 150
                // with step 20 and centre 100 it goes 130, 110, 100.
                menu.slideX = Math.max(menu.centeredX, menu.slideX - slideStep);
            }
            // Centres three buttons and two gaps under the first button's middle: slideX 100,
            // labelWidth 120, itemWidth 40 and spacing 10 give rowX 160 - 70 = 90, so the buttons
            // sit at 90, 140 and 190.
            int rowX = menu.slideX + menu.labelWidth / 2 - (3 * menu.itemWidth + 2 * menu.spacingX) / 2;
            menu.firstButton.setPosition(menu.slideX, firstY);
            menu.secondButton.setPosition(rowX, rowY);
            // The fourth button takes the middle place and the third the right one.
            menu.fourthButton.setPosition(rowX + menu.itemWidth + menu.spacingX, rowY);
            menu.thirdButton.setPosition(rowX + 2 * (menu.itemWidth + menu.spacingX), rowY);
        }
    }

    private void finishLevel() {
        hud.score = scoreDisplay.score;
        // Each remaining life is worth 100 bonus points, so 2 lives give 200; a loss at 0 lives
        // gives 0.
        hud.bonus = scoreDisplay.lives * 100;
        openMenu(RESULT);
    }

    private boolean hits(Sprite other, int hitType) {
        // The visibility check runs first, so hidden sprites never collide.
        return other.isVisible()
                && animal.collides(0, hitType, other, other.getX(), other.getY(), other.getWidth(), other.getHeight());
    }

    private void gain(int points) {
        // pendingGain holds the amount for the floating gain display that showGain starts.
        scoreDisplay.pendingGain = points;
        scoreDisplay.addScore(points);
        scoreDisplay.showGain();
    }

    private void collide() {
        LevelScroller b = scroller;
        // Each row item gives 10 points per frame it is touched; only its flag records the pickup.
        for (int i = 0; i < 3; i++) {
            if (hits(b.rowSpritesA[i], 5)) {
                b.collectedFlags[i] = true;
                gain(10);
            }
            if (hits(b.rowSpritesB[i], 5)) {
                b.killedFlags[i] = true;
                gain(10);
            }
            if (hits(b.rowSpritesC[i], 5)) {
                b.crushedFlags[i] = true;
                gain(10);
            }
        }
        for (int i = 0; i < 12; i++) {
            // activeFlags is cleared on the first hit, so each obstacle costs one life at most.
            if (b.activeFlags[i] && hits(b.collisionSprites[i], 2)) {
                b.activeFlags[i] = false;
                scoreDisplay.changeLives(-1);
                scoreDisplay.pendingLoss = 1;
                scoreDisplay.showLoss();
                play(loseSound);
            }
        }
        for (int i = 12; i < 15; i++) {
            // hitFlags makes each of these three targets score 50 only once.
            if (b.activeFlags[i] && !b.hitFlags[i] && hits(b.collisionSprites[i], 0)) {
                b.hitFlags[i] = true;
                gain(50);
            }
        }
        // flashActive both starts the flash and stops the 100-point bonus from repeating.
        if (b.hasFlag && !b.flashActive && hits(b.ghostSprite2, 5)) {
            b.flashActive = true;
            gain(100);
        }
    }

    public final void renderScene(Graphics g) {
        // Clears to black every frame, including while leaving or after release.
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (leaving || levelSelect == null) {
            return;
        }
        if (screen == SELECT) {
            levelSelect.paint(g);
            return;
        }
        // Pause and result draw the frozen level under the menu, so the play scene is painted for
        // all three.
        g.setColor(0x87CEEB);
        g.fillRect(0, 0, screenWidth, screenHeight);
        scroller.paint(g);
        animal.paint(g);
        scroller.paintOverlay(g);
        scoreDisplay.paint(g);
        if (screen == PLAY) {
            return;
        }
        if (screen == RESULT) {
            hud.drawScore(g);
            hud.drawBonus(g);
        }
        menu.firstButton.paint(g);
        menu.secondButton.paint(g);
        menu.fourthButton.paint(g);
        menu.thirdButton.paint(g);
        // The banner is drawn only once loaded, and its selection frame goes under it.
        if (banner.loaded) {
            if (bannerSelected) {
                banner.paintSelection(g);
            }
            banner.paint(g);
        }
    }

    /** Moves the level select's cursor to a slot or the toggle; a key shows the cursor. */
    private void select(int index) {
        // Clamps to 0 to TOGGLE; for example UP from slot 1 gives -2 and lands on slot 0.
        selection = Math.max(0, Math.min(TOGGLE, index));
        cursorHidden = false;
        play(clickSound);
        levelSelect.highlighted = selection == TOGGLE;
        // On the toggle the cursor keeps its last slot position and the highlight border marks the
        // choice instead.
        if (selection < TOGGLE) {
            levelSelect.cursorOffsetX = slotX[selection];
            levelSelect.cursorOffsetY = slotY[selection];
        }
    }

    private void choose(int index) {
        play(clickSound);
        if (index == TOGGLE) {
            levelSelect.toggleSound();
            // Read after toggleSound has flipped soundOn, so the new setting picks 3 for on and 2
            // for off.
            bgmSound.execute(scroller.soundOn ? 3 : 2);
        } else if (isOpen(index + 1)) {
            startLevel(index + 1);
        }
    }

    private void menuAction(int button) {
        play(clickSound);
        if (button == 1) {
            if (screen == PAUSE) {
                screen = PLAY;
            } else {
                // After a win it starts the next level, capped at 12; after a loss it replays the
                // same level.
                startLevel(won ? Math.min(12, level + 1) : level);
            }
        } else if (button == 2) {
            screen = SELECT;
        } else if (button == 3) {
            leave();
        } else if (button == 4) {
            helpChosen = true;
            leave();
        }
    }

    private void form(int direction) {
        // Exactly one form flag is set for 0, 1 or 2; any other value clears all three.
        animal.idleRequested = direction == 0;
        animal.leftRequested = direction == 1;
        animal.rightRequested = direction == 2;
    }

    public final void onInputEvent(GameState state) {
        if (leaving || levelSelect == null) {
            return;
        }
        // Type 3 is a key press, 4 a key release, and 0 and 1 are pointer events with 0 passed on
        // as pressed.
        if (state.eventType == 3) {
            keyDown(state.gameAction, state.keyName);
        } else if (state.eventType == 4) {
            if (screen == PLAY && state.gameAction == Canvas.DOWN) {
                // Releasing DOWN ends the sit that pressing DOWN started.
                animal.sitRequested = false;
            }
        } else if (state.eventType == 0 || state.eventType == 1) {
            touch(state.pointerX, state.pointerY, state.eventType == 0);
        }
    }

    private void keyDown(int action, String name) {
        boolean soft = name.equals("SOFT1") || name.equals("SOFT2");
        if (screen == SELECT) {
            if (name.equals("SOFT2")) {
                leave();
            } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
                select(selection + (action == Canvas.LEFT ? -1 : 1));
            } else if (action == Canvas.UP || action == Canvas.DOWN) {
                // UP from the toggle goes to slot 9, the middle of the bottom row; DOWN from slots
                // 9 to 11 or the toggle lands on TOGGLE through the clamp, and UP from the top row
                // lands on slot 0.
                select(selection == TOGGLE && action == Canvas.UP ? 9 : selection + (action == Canvas.UP ? -3 : 3));
            } else if (action == Canvas.FIRE) {
                choose(selection);
            }
        } else if (screen == PLAY) {
            if (soft) {
                openMenu(PAUSE);
            } else if (action == Canvas.UP) {
                form(0);
            } else if (action == Canvas.LEFT) {
                form(1);
            } else if (action == Canvas.RIGHT) {
                form(2);
            } else if (action == Canvas.DOWN) {
                animal.sitRequested = true;
            } else if (action == Canvas.FIRE) {
                animal.attackRequested = true;
            }
        } else if (bannerSelected && action == Canvas.FIRE) {
            banner.activate();
        } else {
            // A DOWN that the menu does not take moves on to the banner.
            bannerSelected = false;
            if (!menu.handleKeyPress(action)) {
                if (action == Canvas.DOWN) {
                    bannerSelected = banner.loaded;
                } else if (action == Canvas.FIRE) {
                    // A menu state of 4 is passed on as 3, the leave action.
                    menuAction(menu.state == 4 ? 3 : menu.state);
                }
            }
        }
    }

    private void touch(int x, int y, boolean pressed) {
        if (screen == SELECT) {
            // Any touch hides the key cursor; acting waits until release so a press alone chooses
            // nothing.
            cursorHidden = true;
            if (pressed) {
                return;
            }
            LevelSelect s = levelSelect;
            // Each slot under the point is chosen, so overlapping slots can start more than one
            // level in turn.
            for (int i = 0; i < 12; i++) {
                if (PageNavigator.isPointInRect(x, y, slots[i].getX(), slots[i].getY(), s.slotWidth, s.slotHeight)) {
                    choose(i);
                }
            }
            if (PageNavigator.isPointInRect(x, y, s.toggleX, s.toggleY, s.toggleWidth, s.toggleHeight)) {
                choose(TOGGLE);
            } else if (PageNavigator.isPointInRect(x, y, s.frameX, s.frameY, s.frameImage.getWidth(),
                    s.frameImage.getHeight())) {
                leave();
            }
        } else if (screen == PLAY) {
            ScoreDisplay d = scoreDisplay;
            // A tap on the score panel strip pauses on release; below it the screen splits into
            // thirds.
            if (y < d.panelY + d.panelHeight) {
                if (!pressed) {
                    openMenu(PAUSE);
                }
            } else if (x < screenWidth / 3) {
                form(1);
            } else if (x > screenWidth * 2 / 3) {
                form(2);
            } else if (y < screenHeight / 2) {
                // The middle column's upper half attacks on press only.
                if (pressed) {
                    animal.attackRequested = true;
                }
            } else {
                // Sits while held; letting go returns to the first form.
                animal.sitRequested = pressed;
                if (!pressed) {
                    form(0);
                }
            }
        } else if (!pressed) {
            // Buttons are tested in order and the first hit wins; a release that hits no button
            // goes on to the banner.
            Sprite[] buttons = {menu.firstButton, menu.secondButton, menu.thirdButton, menu.fourthButton};
            for (int i = 0; i < 4; i++) {
                if (MenuSelector.isPointInSprite(x, y, buttons[i])) {
                    menuAction(i + 1);
                    return;
                }
            }
            banner.onPointer(x, y);
        }
    }
}
