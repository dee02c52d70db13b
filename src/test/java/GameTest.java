/*
 * Drives the game screen through the headless host: the level select, the animal's controls,
 * collisions and lives, the result and pause menus, and help. Helpers feed key codes and pointer
 * taps straight to GameScreen's handlers, read private state through Game.field, and sample
 * colours by rendering the scene into an off-screen 240 by 320 image. Screens slide and the level
 * scrolls over time, so tests poll with Game.waitFor rather than assert at once. Every test first
 * calls enter, which waits until the level select stands still, and playAndPause, which waits
 * until the pause menu has finished sliding in.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GameTest {
    /**
     * Raw key codes handed straight to keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6;
    /**
     * Values of the game's private screen field, as read by screen().
     */
    static final int SELECT = 0, PLAY = 1, PAUSE = 2, RESULT = 3;

    /** Starts the MIDlet, plays, and waits for the level select to stand still. */
    static GameScreen enter(MainCanvas menu) {
        MenuTest.tap(menu, "play");
        Game.waitFor("the game screen", () -> Game.current() instanceof GameScreen);
        GameScreen game = (GameScreen) Game.current();
        LevelSelect select = levelSelect(game);
        // The twelve slot sprites and their target positions come from parallel private arrays
        // indexed alike.
        AnimatedSprite[] slots = (AnimatedSprite[]) Game.field(game, "slots");
        int[] x = (int[]) Game.field(game, "slotX");
        int[] y = (int[]) Game.field(game, "slotY");
        // Returns true only once every slot sits at its target and the backdrop has reached y = 0,
        // so later taps and pixel reads hit settled positions.
        Game.waitFor("the slots in place", () -> {
            for (int i = 0; i < 12; i++) {
                if (slots[i].getX() != x[i] || slots[i].getY() != y[i]) {
                    return false;
                }
            }
            return select.backdrop.getY() == 0;
        });
        return game;
    }

    static LevelSelect levelSelect(GameScreen game) {
        return (LevelSelect) Game.field(game, "levelSelect");
    }

    static int screen(GameScreen game) {
        return Game.intField(game, "screen");
    }

    static AnimalSprite animal(GameScreen game) {
        return (AnimalSprite) Game.field(game, "animal");
    }

    static ScoreDisplay score(GameScreen game) {
        return (ScoreDisplay) Game.field(game, "scoreDisplay");
    }

    static MenuSelector menu(GameScreen game) {
        return (MenuSelector) Game.field(game, "menu");
    }

    static void key(GameScreen game, int code) {
        // One full keystroke; tests that must hold a key, such as DOWN to sit, call keyPressed and
        // keyReleased separately.
        game.keyPressed(code);
        game.keyReleased(code);
    }

    static void tap(GameScreen game, int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }

    static void tap(GameScreen game, Sprite sprite) {
        // The 2-pixel offset puts the tap inside the sprite rather than on its corner.
        tap(game, sprite.getX() + 2, sprite.getY() + 2);
    }

    static void tapSlot(GameScreen game, AnimatedSprite slot) {
        tap(game, slot.getX() + 5, slot.getY() + 5);
    }

    static int pixel(GameScreen game, int x, int y) {
        Image screen = Image.createImage(240, 320);
        // Renders a fresh frame into a new image, so the pixel reflects the game's state at the
        // time of the call.
        game.renderScene(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare with plain 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    static int colour(String image) throws Exception {
        int[] rgb = new int[1];
        // Pixel (1, 1) of the image resource serves as its reference colour.
        Image.createImage(image).getRGB(rgb, 0, 1, 1, 1, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static void openMenuAndWait(GameScreen game, int expected) {
        // The menu has finished sliding only when slideX reaches centeredX; the extra 100 ms pause
        // follows.
        Game.waitFor("the menu", () -> screen(game) == expected && menu(game).slideX == menu(game).centeredX);
        Game.pause(100);
    }

    /** Starts level 1 from the level select and pauses it. */
    static void playAndPause(GameScreen game) {
        // FIRE starts the level under the cursor, which rests on level 1 after enter; SOFT1 then
        // opens the pause menu.
        key(game, FIRE);
        key(game, SOFT1);
        openMenuAndWait(game, PAUSE);
    }

    @Test
    public void theLevelSelectShowsOpenLevelsAndFollowsKeysAndTouch() throws Exception {
        GameScreen game = enter(Game.start());
        LevelSelect select = levelSelect(game);
        int shadow = colour("/images/shadow.png");
        // One row below slot 1's bottom edge is where its shadow is drawn.
        assertEquals("level 1's shadow", shadow, pixel(game, select.slot1.getX() + 2, select.slot1.getY() + select.slot1.getHeightValue() + 1));
        assertFalse("no shadow under locked level 2", shadow == pixel(game, select.slot2.getX() + 2, select.slot2.getY() + select.slot2.getHeightValue() + 1));
        int digit = colour("/images/digits.png");
        // The centre of an open slot shows its number in the digits image's colour.
        assertEquals("level 1's number", digit, pixel(game, select.slot1.getX() + select.slotWidth / 2, select.slot1.getY() + select.slotHeight / 2));
        assertFalse(digit == pixel(game, select.slot2.getX() + select.slotWidth / 2, select.slot2.getY() + select.slotHeight / 2));
        key(game, RIGHT);
        key(game, DOWN);
        // RIGHT then DOWN from slot 1 puts the cursor on slot 5.
        assertEquals(select.slot5.getX(), select.cursorOffsetX);
        assertEquals(select.slot5.getY(), select.cursorOffsetY);
        assertFalse(game.cursorHidden);
        tapSlot(game, select.slot2);
        assertTrue("a touch hides the cursor", game.cursorHidden);
        assertEquals("a locked level does not start", SELECT, screen(game));
        // From slot 5, three DOWNs reach the sound toggle, which highlighted confirms.
        key(game, DOWN);
        key(game, DOWN);
        key(game, DOWN);
        assertTrue(select.highlighted);
        key(game, FIRE);
        assertFalse("FIRE on the toggle turns the sound off", game.scroller.soundOn);
        tap(game, select.toggleX + 2, select.toggleY + 2);
        assertTrue(game.scroller.soundOn);
        // After the tap turns the sound back on, the toggle shows frame 1.
        assertEquals(1, select.toggleSprite.getFrame());
    }

    @Test
    public void levelOneStartsByKeyAndTheAnimalAnswersEachControl() {
        GameScreen game = enter(Game.start());
        key(game, FIRE);
        assertEquals(PLAY, screen(game));
        int scroll = game.scroller.scrollPixels;
        // Requires more than 100 pixels of scroll so the level is well under way before controls
        // are tried.
        Game.waitFor("the level to scroll", () -> game.scroller.scrollPixels < scroll - 100);
        AnimalSprite animal = animal(game);
        // Per the wait messages, state 1 is standing, 2 sitting and 3 attacking; direction 0, 1
        // and 2 are forms 0, 1 and 2.
        Game.waitFor("the animal to stand", () -> animal.state == 1);
        key(game, LEFT);
        Game.waitFor("form 1", () -> animal.direction == 1 && animal.activeSprite == animal.upSprite);
        game.keyPressed(DOWN);
        // Sitting lasts only while DOWN is held; the release below returns to the same form.
        Game.waitFor("sitting in form 1", () -> animal.state == 2 && animal.activeSprite == animal.sitUpSprite);
        game.keyReleased(DOWN);
        Game.waitFor("form 1 after sitting", () -> animal.state == 1 && animal.activeSprite == animal.upSprite);
        key(game, RIGHT);
        Game.waitFor("form 2", () -> animal.direction == 2 && animal.activeSprite == animal.currentSprite);
        key(game, UP);
        Game.waitFor("form 0", () -> animal.direction == 0 && animal.activeSprite == animal.standSprite);
        game.keyPressed(DOWN);
        Game.waitFor("sitting", () -> animal.state == 2);
        game.keyReleased(DOWN);
        assertFalse(animal.sitRequested);
        Game.waitFor("standing again", () -> animal.state == 1);
        key(game, FIRE);
        Game.waitFor("the attack", () -> animal.state == 3 && animal.activeSprite == animal.attackSprite);
        Game.waitFor("the attack to end", () -> animal.state == 1);
        // By touch: the left third, the right third, the upper and the lower middle.
        game.pointerPressed(10, 200);
        Game.waitFor("form 1 by touch", () -> animal.state == 1 && animal.direction == 1);
        game.pointerPressed(230, 200);
        Game.waitFor("form 2 by touch", () -> animal.direction == 2);
        // A press in the lower middle sits, and its release returns to form 0, unlike a key
        // release, which keeps the current form.
        game.pointerPressed(120, 280);
        Game.waitFor("sitting by touch", () -> animal.state == 2);
        game.pointerReleased(120, 280);
        Game.waitFor("form 0 by touch", () -> animal.state == 1 && animal.direction == 0);
    }

    @Test
    public void levelOneStartsByTapAndIsWonWhichOpensLevelTwo() throws Exception {
        MainCanvas menu = Game.start();
        GameScreen game = enter(menu);
        tapSlot(game, levelSelect(game).slot1);
        assertEquals(PLAY, screen(game));
        assertFalse(menu.level2Unlocked);
        // With no further input, level 1 runs to its end and opens the result menu as won.
        openMenuAndWait(game, RESULT);
        assertTrue((Boolean) Game.field(game, "won"));
        assertTrue(menu.level2Unlocked);
        Hud hud = (Hud) Game.field(game, "hud");
        // The result panel shows the same score the in-game display kept.
        assertEquals(score(game).score, hud.score);
        assertTrue("points for what was collected", hud.score > 0);
        assertEquals("a bonus for three lives", 300, hud.bonus);
        int digit = colour("/images/digits.png");
        assertEquals(digit, pixel(game, hud.scoreX + 1, hud.scoreY + 1));
        assertEquals(digit, pixel(game, hud.bonusX + 1, hud.bonusY + 1));
        // The result menu's second button returns to the level select, where slot 2 now shows its
        // number.
        tap(game, menu(game).secondButton);
        assertEquals(SELECT, screen(game));
        LevelSelect select = levelSelect(game);
        assertEquals(digit, pixel(game, select.slot2.getX() + select.slotWidth / 2, select.slot2.getY() + select.slotHeight / 2));
        tapSlot(game, select.slot2);
        assertEquals(2, Game.intField(game, "level"));
    }

    @Test
    public void collisionsAndLosingEveryLife() {
        MainCanvas menu = Game.start();
        // Setting the unlock flags before enter makes levels 2 and 5 open in the new level select;
        // RIGHT then FIRE starts level 2.
        menu.level2Unlocked = true;
        menu.level5Unlocked = true;
        GameScreen game = enter(menu);
        key(game, RIGHT);
        key(game, FIRE);
        assertEquals(2, Game.intField(game, "level"));
        ScoreDisplay score = score(game);
        LevelScroller board = game.scroller;
        // Each collision lasts only a moment, so flags record what any poll has seen; one-element
        // arrays let the lambda write to them, since it can capture only effectively final locals.
        boolean[] seen = new boolean[5];
        int[] livesAtTheGhost = new int[1];
        // Level 2: an obstacle, the ghost, a head, an obstacle, a row of items, then one more obstacle.
        Game.waitFor("every kind of collision", () -> {
            // Two lives left marks the first obstacle hit.
            seen[0] |= score.lives == 2;
            if (!seen[1] && board.flashActive) {
                seen[1] = true;
                // Records the lives at the first ghost flash, so the assertion below shows that
                // only one obstacle came before it.
                livesAtTheGhost[0] = score.lives;
            }
            // Flag 12 with the head sprite hidden marks the head as hit.
            seen[2] |= board.hitFlags[12] && !board.headSprite1.isVisible();
            seen[3] |= board.crushedFlags[0] || board.crushedFlags[1] || board.crushedFlags[2];
            // The first wall's far scenery sprite stands where the other walls put theirs.
            seen[4] |= board.collisionSprites[9].getX() - board.wallSpriteA.getX() == board.spriteDX[7];
            // seen[4] is not needed to end the wait; it is asserted afterwards.
            return seen[0] && seen[1] && seen[2] && seen[3];
        });
        assertEquals("one obstacle costs one life", 2, livesAtTheGhost[0]);
        assertTrue(seen[4]);
        // Ghost 100, head 50 and at least one item 10 make a floor of 160.
        assertTrue("points for the ghost, the head and the items", score.score >= 100 + 50 + 10);
        // With no further input, the remaining obstacles take every life and the level ends lost,
        // with no bonus and level 3 still locked.
        openMenuAndWait(game, RESULT);
        assertEquals(0, score.lives);
        assertFalse((Boolean) Game.field(game, "won"));
        assertEquals(0, ((Hud) Game.field(game, "hud")).bonus);
        assertFalse(menu.level3Unlocked);
        // UP then FIRE on the result menu restarts the same level with three fresh lives.
        key(game, UP);
        key(game, FIRE);
        assertEquals("the same level again", PLAY, screen(game));
        assertEquals(3, score.lives);
        assertEquals(2, Game.intField(game, "level"));
        // Level 5 has a wall of the middle height, whose obstacle stands on it.
        key(game, SOFT1);
        // From the pause menu, the second button leads to the level select, where slot 5 starts
        // level 5.
        openMenuAndWait(game, PAUSE);
        tap(game, menu(game).secondButton);
        tapSlot(game, levelSelect(game).slot5);
        assertEquals(5, Game.intField(game, "level"));
        Game.waitFor("the obstacle on the middle wall", () -> board.activeFlags[4]);
        // The obstacle's y equals midY plus its offset spriteDY[4].
        Game.waitFor("the obstacle drawn on its wall", () -> board.collisionSprites[4].getY() == board.midY + board.spriteDY[4]);
    }

    @Test
    public void thePauseMenuByKeyAndTouchThenBackToTheMainMenu() {
        MainCanvas menu = Game.start();
        GameScreen game = enter(menu);
        playAndPause(game);
        int scroll = game.scroller.scrollPixels;
        Game.pause(200);
        // While paused, 200 ms pass without any change in scroll.
        assertEquals("paused", scroll, game.scroller.scrollPixels);
        key(game, UP);
        key(game, FIRE);
        assertEquals("the first button resumes", PLAY, screen(game));
        Game.waitFor("the level to go on", () -> game.scroller.scrollPixels < scroll);
        ScoreDisplay score = score(game);
        // A tap on the score panel opens the pause menu.
        tap(game, score.panelX + 5, score.panelY + 5);
        openMenuAndWait(game, PAUSE);
        tap(game, menu(game).secondButton);
        assertEquals("the second button goes to the level select", SELECT, screen(game));
        playAndPause(game);
        MenuSelector selector = menu(game);
        key(game, DOWN);
        key(game, DOWN);
        key(game, RIGHT);
        key(game, RIGHT);
        // DOWN, DOWN, RIGHT, RIGHT moves the selector to state 4, whose FIRE leaves for the main
        // menu.
        assertEquals(4, selector.state);
        key(game, FIRE);
        Game.waitFor("the main menu", () -> Game.current() == menu);
        assertNotNull(menu.backgroundImage);
        assertNotNull(Game.field(menu, "playButton"));
        // Leaving the game drops its level select.
        assertEquals(null, Game.field(game, "levelSelect"));
        // Renders the main menu after the return.
        MenuTest.pixel(menu, 0, 0);
        GameScreen again = enter(menu);
        // Entering again builds a new GameScreen rather than reusing the old one.
        assertTrue(again != game);
        LevelSelect select = levelSelect(again);
        tap(again, select.frameX + 2, select.frameY + 2);
        // A tap on the level select's frame leaves for the main menu the same way.
        Game.waitFor("the main menu by touch", () -> Game.current() == menu && Game.field(again, "levelSelect") == null);
    }

    @Test
    public void helpFromTheGameShowsThreePagesAndReturnsToANewLevelSelect() {
        MainCanvas menu = Game.start();
        GameScreen game = enter(menu);
        playAndPause(game);
        // The fourth pause button opens help.
        tap(game, menu(game).fourthButton);
        Game.waitFor("the help screen", () -> Game.current() instanceof HelpScreen);
        HelpScreen help = (HelpScreen) Game.current();
        HelpTest.screen(help);
        PageNavigator pager = HelpTest.pager(help);
        assertEquals(3, pager.pageCount);
        HelpTest.tap(help, pager.nextArrow);
        HelpTest.tap(help, pager.nextArrow);
        // Two taps on the next arrow move from page 0 to page 2, the last of three.
        assertEquals(2, pager.currentIndex);
        HelpTest.tap(help, pager.closeButton);
        // Closing help builds a new GameScreen, which opens on the level select.
        Game.waitFor("a new level select", () -> Game.current() instanceof GameScreen && Game.current() != game);
        assertEquals(SELECT, screen((GameScreen) Game.current()));
    }
}
