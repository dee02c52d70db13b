/*
 * Checks both ways the main menu closes the MIDlet, by tapping its close button and by the Back
 * command on a Nokia device descriptor, polling MIDletBridge until the current MIDlet is no longer
 * AnimalTransformerV23.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertTrue;

public class CloseTest {
    static void assertClosed() {
        Game.waitFor("the MIDlet to close", () -> !(MIDletBridge.getCurrentMIDlet() instanceof AnimalTransformerV23));
    }

    @Test
    public void theCloseButtonRunsTheExitAdAndCloses() {
        MenuTest.tap(Game.start(), "close");
        assertClosed();
    }

    @Test
    public void backOnTheNokiaMenuCloses() {
        MainCanvas menu = Game.start("--device", "nokia501/device.xml");
        assertTrue(Game.command(menu) != null);
        menu.commandAction(Game.command(menu), menu);
        assertClosed();
    }
}
