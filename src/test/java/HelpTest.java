/*
 * Opens the help screen from the menu's info button and drives its page navigator by taps and key
 * releases, reading the pager's fields after each step. A tap presses and releases 5 pixels inside
 * a control's corner and then paints the screen again, because the controls take their places when
 * painted. assertMenuBack checks a close by waiting for three things: the menu is current, its
 * loop runs unpaused, and its info button is back at infoX.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HelpTest {
    static HelpScreen openHelp(MainCanvas menu) {
        MenuTest.tap(menu, "info");
        Game.waitFor("the help screen", () -> Game.current() instanceof HelpScreen);
        HelpScreen help = (HelpScreen) Game.current();
        // The paint before returning places the controls, so the first tap in a test finds them
        // where they are drawn.
        screen(help);
        return help;
    }

    /** Paints the help screen as the host does, so its controls stand where they are drawn. */
    static Image screen(HelpScreen help) {
        Image screen = Image.createImage(240, 320);
        help.paint(screen.getGraphics());
        return screen;
    }

    static PageNavigator pager(HelpScreen help) {
        return (PageNavigator) Game.field(help, "helpPager");
    }

    static void tap(HelpScreen help, Sprite control) {
        int x = control.getX() + 5, y = control.getY() + 5;
        help.pointerPressed(x, y);
        help.pointerReleased(x, y);
        // After a tap that closes help, helpResolver can be null; then no paint is done.
        if (Game.field(help, "helpPager") != null) {
            screen(help);
        }
    }

    static void assertMenuBack(MainCanvas menu) {
        Game.waitFor("the menu", () -> Game.current() == menu);
        assertTrue((Boolean) Game.field(menu, "loopRunning"));
        assertFalse((Boolean) Game.field(menu, "loopPaused"));
        AnimatedSprite info = (AnimatedSprite) Game.field(menu, "infoButton");
        Game.waitFor("the buttons to slide in again", () -> info.getX() == Game.intField(menu, "infoX"));
    }

    static int warningPixel(Image screen) {
        int[] rgb = new int[1];
        // Reads one pixel at (17, 152), the spot where the menu's warning is also checked, and
        // masks off alpha so it compares with 0xD6D6D6.
        screen.getRGB(rgb, 0, 1, 17, 152, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void sevenPagesByArrowsAndKeysThenCloseOnTheFirstPage() {
        MainCanvas menu = Game.start();
        HelpScreen help = openHelp(menu);
        PageNavigator pager = pager(help);
        assertEquals(7, pager.pageCount);
        // Two taps forward reach index 2 and one back gives 1; then -4 (RIGHT in MenuTest) gives
        // 2, and two -3 (LEFT) give 0.
        tap(help, pager.nextArrow);
        tap(help, pager.nextArrow);
        assertEquals(2, pager.currentIndex);
        tap(help, pager.prevArrow);
        assertEquals(1, pager.currentIndex);
        help.keyReleased(-4);
        assertEquals(2, pager.currentIndex);
        help.keyReleased(-3);
        help.keyReleased(-3);
        assertEquals(0, pager.currentIndex);
        tap(help, pager.closeButton);
        assertMenuBack(menu);
        assertEquals(null, menu.helpScreen);
    }

    @Test
    public void rightOnTheLastPageCloses() {
        MainCanvas menu = Game.start();
        HelpScreen help = openHelp(menu);
        PageNavigator pager = pager(help);
        // Six right presses from index 0 reach 6, the last of seven pages.
        for (int i = 0; i < 6; i++) {
            help.keyPressed(-4);
            help.keyReleased(-4);
        }
        assertEquals(6, pager.currentIndex);
        tap(help, pager.prevArrow);
        tap(help, pager.nextArrow);
        assertEquals(6, pager.currentIndex);
        // Right on the last page closes help instead of moving on.
        help.keyReleased(-4);
        assertMenuBack(menu);
    }

    @Test
    public void landscapeShowsTheWarningOnTheMenuAndOnHelp() {
        MainCanvas menu = Game.start();
        menu.sizeChanged(320, 240);
        assertEquals(0xD6D6D6, MenuTest.pixel(menu, 17, 152));
        menu.sizeChanged(240, 320);
        assertFalse(0xD6D6D6 == MenuTest.pixel(menu, 17, 152));
        HelpScreen help = openHelp(menu);
        help.sizeChanged(320, 240);
        assertEquals(0xD6D6D6, warningPixel(screen(help)));
        help.sizeChanged(240, 320);
        assertFalse(0xD6D6D6 == warningPixel(screen(help)));
    }

    @Test
    public void backOnTheNokia501ReturnsToTheMenu() {
        MainCanvas menu = Game.start("--device", "nokia501/device.xml");
        HelpScreen help = openHelp(menu);
        assertNotNull(Game.command(help));
        help.commandAction(Game.command(help), help);
        assertMenuBack(menu);
    }
}
