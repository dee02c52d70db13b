/*
 * Taps play and follows the switch to GameScreen, which may already be past the loading
 * ProgressCanvas. It then checks that the screen shown is the menu's own gameScreen and that
 * gameStarted is set.
 */
import org.junit.Test;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PlayTest {
    @Test
    public void playShowsTheLoadingScreenThenTheGame() {
        MainCanvas menu = Game.start();
        MenuTest.tap(menu, "play");
        // The host switches screens on its event thread.
        Game.waitFor("the loading screen", () -> Game.current() instanceof ProgressCanvas || Game.current() instanceof GameScreen);
        Game.waitFor("the game screen", () -> Game.current() instanceof GameScreen);
        assertSame(menu.gameScreen, Game.current());
        assertTrue(menu.gameStarted);
    }
}
