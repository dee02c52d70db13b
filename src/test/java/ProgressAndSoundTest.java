/*
 * Checks saved progress and the game's four sound clips. The first test keeps MicroEmulator's file
 * record stores in a fresh temp home, enters a game twice and wins level 1, then starts again and
 * finds level 2 open. The others follow the background clip's player through start, mute, looping
 * and close, and check that no clip starts when the menu's sound is off.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProgressAndSoundTest {
    static Player player(SoundEffect sound) {
        return (Player) Game.field(sound, "player");
    }

    @Test
    public void winningLevelOneIsSavedAndOutlivesARestart() throws Exception {
        // MicroEmulator keeps its file record stores under user.home.
        File home = Files.createTempDirectory("rms").toFile();
        System.setProperty("user.home", home.getPath());
        // With --rms file the records are kept as files, so they outlive the second Game.start.
        MainCanvas menu = Game.start("--rms", "file");
        GameScreen first = GameTest.enter(menu);
        assertFalse("a new store opens level 1 only", menu.level2Unlocked);
        // Leaving saves level 1 as the last one open; the win below saves over it.
        GameTest.key(first, -7);
        Game.waitFor("the menu", () -> Game.current() == menu && Game.field(first, "levelSelect") == null);
        GameScreen game = GameTest.enter(menu);
        GameTest.key(game, -5);
        GameTest.openMenuAndWait(game, GameTest.RESULT);
        // Stores live under .microemulator in a folder whose name starts with suite-; the store
        // here is smartScan.rs.
        File[] suites = new File(home, ".microemulator").listFiles((dir, name) -> name.startsWith("suite-"));
        assertTrue("the store is a file", new File(suites[0], "smartScan.rs").exists());

        MainCanvas again = Game.start("--rms", "file");
        // The unlock flags read false after a restart until a game is entered; after that level 2
        // is open and level 3 still shut.
        assertFalse(again.level2Unlocked);
        GameTest.enter(again);
        assertTrue("level 2 is open after the restart", again.level2Unlocked);
        assertFalse(again.level3Unlocked);
    }

    @Test
    public void theBackgroundClipPlaysMutesAndIsReleasedOnLeaving() {
        MainCanvas menu = Game.start();
        GameScreen game = GameTest.enter(menu);
        Player bgm = player(game.bgmSound);
        // All four players are taken while the game still holds them, since leaving sets bgmSound
        // to null.
        Player[] all = {bgm, player(game.clickSound), player(game.winSound), player(game.loseSound)};
        assertEquals(Player.STARTED, bgm.getState());
        VolumeControl volume = (VolumeControl) bgm.getControl("VolumeControl");
        LevelSelect select = GameTest.levelSelect(game);
        GameTest.tap(game, select.toggleX + 2, select.toggleY + 2);
        assertTrue(volume.isMuted());
        GameTest.tap(game, select.toggleX + 2, select.toggleY + 2);
        assertFalse(volume.isMuted());
        // 2.5 seconds on, the player is still started, which the test takes as the clip looping.
        Game.pause(2500);
        assertEquals("the background clip loops", Player.STARTED, bgm.getState());
        GameTest.key(game, -7);
        Game.waitFor("the menu", () -> Game.current() == menu && Game.field(game, "levelSelect") == null);
        for (int i = 0; i < 4; i++) {
            assertEquals(Player.CLOSED, all[i].getState());
        }
        assertNull(game.bgmSound);
    }

    @Test
    public void withTheMenuSoundOffNoClipStarts() {
        MainCanvas menu = Game.start();
        MenuTest.tap(menu, "sound");
        GameScreen game = GameTest.enter(menu);
        assertFalse(game.scroller.soundOn);
        // With sound off the background player is only prefetched, not started.
        assertEquals(Player.PREFETCHED, player(game.bgmSound).getState());
        Vector events = new Vector();
        // Records every event the click player sends; after keys -4 and -5 and 300 ms, an empty
        // list shows that it never started.
        player(game.clickSound).addPlayerListener((player, event, data) -> events.addElement(event));
        GameTest.key(game, -4);
        GameTest.key(game, -5);
        Game.pause(300);
        assertEquals("no click either", "[]", events.toString());
    }
}
