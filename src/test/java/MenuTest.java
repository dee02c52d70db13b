/*
 * Starts the game through Game and checks the menu canvas: the splash that comes first and
 * finishes its slides, then the button layout, focus moving by key releases, touch highlighting
 * with the sound overlay, the three link buttons and carrying on after a MIDlet pause. Helpers tap
 * a named button at the centre of the rectangle held in its X, Y, Width and Height fields, and
 * read one pixel after painting the menu onto a 240×320 image. Watcher threads poll for the splash
 * while Game.start runs, because start hands back the menu.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenuTest {
    /**
     * Key codes as passed to keyReleased; other tests use the same numbers bare, such as -4 for
     * right.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6;

    static void tap(MainCanvas menu, String name) {
        // Centre of the named button: "play" gives playX + playWidth / 2 and playY + playHeight /
        // 2.
        int x = Game.intField(menu, name + "X") + Game.intField(menu, name + "Width") / 2;
        int y = Game.intField(menu, name + "Y") + Game.intField(menu, name + "Height") / 2;
        menu.pointerPressed(x, y);
        menu.pointerReleased(x, y);
    }

    static int focus(MainCanvas menu) {
        return Game.intField(menu, "focusedItem");
    }

    static int pixel(MainCanvas menu, int x, int y) {
        Image screen = Image.createImage(240, 320);
        menu.paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startShowsTheSplashThenTheLaidOutMenu() {
        // A one-element array lets the anonymous thread hand back the splash; the thread spins
        // with yield until the current displayable is a SplashCanvas.
        final SplashCanvas[] splash = new SplashCanvas[1];
        Thread watcher = new Thread() {
            public void run() {
                while (splash[0] == null) {
                    if (Game.current() instanceof SplashCanvas) {
                        splash[0] = (SplashCanvas) Game.current();
                    }
                    Thread.yield();
                }
            }
        };
        watcher.start();
        MainCanvas menu = Game.start();
        assertNotNull("the splash was current first", splash[0]);
        assertTrue(splash[0].slideYDone && splash[0].slideXDone);
        // Both slides have reached their targets by the time start returns the menu.
        assertEquals(Game.intField(splash[0], "eoxysTargetY"), Game.intField(splash[0], "eoxysY"));
        assertEquals(Game.intField(splash[0], "eversharpTargetX"), Game.intField(splash[0], "eversharpX"));
        // Fixed positions of the menu layout on the default screen.
        assertEquals(84, Game.intField(menu, "playX"));
        assertEquals(182, Game.intField(menu, "playY"));
        assertEquals(202, Game.intField(menu, "closeX"));
        assertEquals(292, Game.intField(menu, "twitterY"));
        assertNotNull(Game.field(menu, "playButton"));
        assertNotNull(menu.banner);
    }

    @Test
    public void theSplashDrawsOnAScreenLargerThanItsImages() throws Exception {
        final Image[] screen = new Image[1];
        final Throwable[] thrown = new Throwable[1];
        final boolean[] painted = new boolean[1];
        Thread watcher = new Thread() {
            public void run() {
                while (!painted[0]) {
                    if (Game.current() instanceof SplashCanvas) {
                        try {
                            // The image matches the 480×854 device given to Game.start, larger
                            // than the splash's pictures; any exception from paint is kept for the
                            // main thread to assert.
                            screen[0] = Image.createImage(480, 854);
                            ((SplashCanvas) Game.current()).paint(screen[0].getGraphics());
                        } catch (Throwable e) {
                            thrown[0] = e;
                        }
                        painted[0] = true;
                    }
                    Thread.yield();
                }
            }
        };
        watcher.start();
        Game.start("--resizableDevice", "480", "854");
        assertTrue(painted[0]);
        assertEquals(null, thrown[0]);
        int[] rgb = new int[1];
        screen[0].getRGB(rgb, 0, 1, 1, 1, 1, 1);
        // Pixel (1, 1) must equal the colour that GameTest.colour reads from logoscreen.jpg, so
        // the background is drawn at its own size.
        assertEquals("the background, unscaled", GameTest.colour("/progressBarImages/logoscreen.jpg"), rgb[0] & 0xFFFFFF);
    }

    @Test
    public void keysMoveTheFocusAndFireActs() {
        MainCanvas menu = Game.start();
        // Focus numbers as the messages name them: close 1, play 2, sound 3, info 4, more games 5,
        // facebook 6, twitter 7. From no focus any key first picks 2. After that, right goes 2→4,
        // up 4→1, down 1→4→3, left 3→2→5 and right 5→6→7.
        menu.keyReleased(LEFT);
        assertEquals("any key first focuses play", 2, focus(menu));
        menu.keyReleased(RIGHT);
        assertEquals("play to info", 4, focus(menu));
        menu.keyReleased(UP);
        assertEquals("info to close", 1, focus(menu));
        menu.keyReleased(DOWN);
        menu.keyReleased(DOWN);
        assertEquals("close to info to sound", 3, focus(menu));
        menu.keyReleased(FIRE);
        assertFalse("FIRE on sound turns it off", menu.soundOn);
        menu.keyReleased(SOFT1);
        assertTrue("SOFT1 acts on the focused item too", menu.soundOn);
        menu.keyReleased(LEFT);
        menu.keyReleased(LEFT);
        assertEquals("sound to play to more games", 5, focus(menu));
        menu.keyReleased(RIGHT);
        menu.keyReleased(RIGHT);
        assertEquals("more games to facebook to twitter", 7, focus(menu));
        menu.keyReleased(FIRE);
        Game.waitFor("twitter", () -> Game.messages.toString().indexOf("https://twitter.com/SampleStudio") >= 0);
    }

    @Test
    public void touchHighlightsOnPressAndTheSoundButtonShowsTheOverlay() {
        MainCanvas menu = Game.start();
        int x = Game.intField(menu, "soundX") + 5, y = Game.intField(menu, "soundY") + 5;
        AnimatedSprite sound = (AnimatedSprite) Game.field(menu, "soundButton");
        // The buttons slide in, so the reference pixel is read only once the sound button sits at
        // soundX.
        Game.waitFor("the sound button in place", () -> sound.getX() == Game.intField(menu, "soundX"));
        int button = pixel(menu, x, y);
        menu.pointerPressed(x, y);
        assertTrue(sound.isHighlighted());
        assertTrue("a press alone does not act", menu.soundOn);
        menu.pointerReleased(x, y);
        assertFalse(sound.isHighlighted());
        assertFalse(menu.soundOn);
        int[] overlay = new int[1];
        // Pixel (5, 5) of soundOffImage lines up with the tapped point soundX + 5, soundY + 5, so
        // with sound off the screen there must show the overlay.
        menu.soundOffImage.getRGB(overlay, 0, 1, 5, 5, 1, 1);
        assertEquals(overlay[0] & 0xFFFFFF, pixel(menu, x, y));
        tap(menu, "sound");
        assertTrue(menu.soundOn);
        // Turning sound on again removes the overlay and brings back the first pixel.
        assertEquals(button, pixel(menu, x, y));
    }

    @Test
    public void linksGoToThePlatform() {
        MainCanvas menu = Game.start();
        tap(menu, "facebook");
        tap(menu, "moreGames");
        tap(menu, "twitter");
        Game.waitFor("the three links", () -> Game.messages.toString().indexOf("www.facebook.com/pages/SampleStudio") >= 0
                && Game.messages.toString().indexOf("store.ovi.com/publisher/SampleStudio/") >= 0
                && Game.messages.toString().indexOf("twitter.com/SampleStudio") >= 0);
    }

    @Test
    public void theMenuCarriesOnAfterAPause() throws Exception {
        MainCanvas menu = Game.start();
        // From no focus this picks play, focus 2, which must survive the pause.
        menu.keyReleased(RIGHT);
        MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        access.pauseApp();
        access.startApp();
        Game.pause(100);
        assertSame(menu, Game.current());
        assertEquals(2, focus(menu));
        AnimatedSprite play = (AnimatedSprite) Game.field(menu, "playButton");
        // Once the sprite is reset, its reaching playY again shows that the menu loop runs after
        // startApp.
        play.reset(true);
        Game.waitFor("the menu loop to run again", () -> play.getY() == Game.intField(menu, "playY"));
    }
}
