/*
 * Loads one audio clip from a bundled resource into a Mobile Media API Player and drives it
 * through numbered actions in execute. Action 0 builds and prefetches a fresh player, 1 plays it
 * from the start once prefetched, 2 and 3 mute and unmute it while it plays, and 4 stops it. No
 * action other than 0 does anything until a player exists, so 0 must come first. release closes
 * the player and waits for the closed flag, which playerUpdate sets when this class, registered as
 * listener, receives the CLOSED event.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundEffect implements PlayerListener
{
    private String resourcePath = null;
    private String mimeType = null;
    private Player player = null;
    private VolumeControl volumeControl;
    private InputStream mediaStream = null;
    /**
     * Cleared before each new player is created and set by playerUpdate on CLOSED; release polls
     * it.
     */
    private boolean closed = false;
    /**
     * A value of 1 makes play loop without end through setLoopCount(-1); other values leave the
     * loop count untouched.
     */
    private int looping = 0;
    private int playerState;
    /**
     * The path is opened with Class.getResourceAsStream, so it resolves relative to this class's
     * package unless it begins with a slash.
     */
    public SoundEffect(String label, int loop, String resourceFile, String mime) {
        resourcePath = resourceFile;
        mimeType = mime;
        looping = loop;
    }
    /**
     * Blocks until playerUpdate has seen the "closed" event, so the references are cleared only
     * after the player has shut down. It polls every 10 ms and ignores interruptions. Without a
     * player there is nothing to wait for.
     */
    public final void release() {
        if ( mediaStream != null ) {
            mediaStream = null;
        }
        if ( player != null ) {
            player.close();
        }
        while ( player != null && !closed ) {
            try {
                Thread.sleep(10L);
            }
            catch ( Exception exception ) {
            }
        }
        if ( player != null ) {
            player = null;
        }
        // The control belongs to the closed player, so it is dropped along with it.
        if ( volumeControl != null ) {
            volumeControl = null;
        }
    }
    /**
     * Only CLOSED is acted on; the flag it sets is the one release polls while it waits.
     */
    public final void playerUpdate(Player player, String event, Object obj) {
        if ( event.equals(PlayerListener.CLOSED) ) {
            closed = true;
        }
    }

    public final void execute(int action) {
        // The state is sampled once here, and every branch below acts on this snapshot. A null
        // player reads as Player.CLOSED.
        if ( player != null )
            playerState = player.getState();
        else
            playerState = Player.CLOSED;

        // Action numbers outside 0 to 4 fall to default and do nothing.
        switch ( action ) {
            default:
                break;
            case 0:
                // A player from an earlier load is released first, which also drops its consumed
                // stream, so every load opens the clip afresh.
                if ( player != null ) {
                    release();
                }
                if ( mediaStream == null ) {
                    try {
                        mediaStream = getClass().getResourceAsStream(resourcePath);
                    }
                    catch ( Exception exception ) {
                        exception.printStackTrace();
                    }
                }

                // Cleared before the new player exists, so a later release waits for this player's
                // CLOSED event rather than an earlier one.
                closed = false;
                if ( player != null ) {
                    player = null;
                }

                // player is already null here, so if createPlayer throws it stays null and the
                // break below skips the setup, leaving this effect silent.
                try {
                    player = Manager.createPlayer(mediaStream, mimeType);
                }
                catch ( IOException ioexception ) {
                    ioexception.printStackTrace();
                }
                catch ( MediaException mediaexception ) {
                    mediaexception.printStackTrace();
                }
                if ( player == null ) {
                    break;
                }

                player.addPlayerListener(this);
                // realize and prefetch are tried separately so that each failure is printed on its
                // own; if realize fails, prefetch still runs and realizes implicitly.
                try {
                    player.realize();
                }
                catch ( MediaException mediaexception1 ) {
                    mediaexception1.printStackTrace();
                }

                try {
                    player.prefetch();
                }
                catch ( MediaException mediaexception2 ) {
                    mediaexception2.printStackTrace();
                }

                // Level 100 is the top of VolumeControl's 0 to 100 scale.
                volumeControl = (VolumeControl)player.getControl("VolumeControl");
                volumeControl.setLevel(100);
                break;
            case 1:
                if ( player != null ) {
                    // CLOSED and -1 are ignored. STARTED falls through too, so play does not
                    // restart a clip that is already running.
                    if ( playerState == Player.CLOSED )
                        break;
                    if ( playerState != -1 && playerState != Player.STARTED )
                        if ( playerState == Player.UNREALIZED ) {
                            try {
                                player.prefetch();
                                player.realize();
                            }
                            catch ( MediaException mediaexception3 ) {
                                mediaexception3.printStackTrace();
                            }
                        }
                        else if ( playerState == Player.REALIZED ) {
                            try {
                                player.prefetch();
                                player.realize();
                            }
                            catch ( MediaException mediaexception4 ) {
                                mediaexception4.printStackTrace();
                            }
                        }
                        else if ( playerState == Player.PREFETCHED ) {
                            // Playback is reset to time 0 so every play starts from the beginning.
                            // The loop count is set before start because it cannot be changed on a
                            // started player.
                            if ( looping == 1 ) {
                                player.setLoopCount(-1);
                            }
                            try {
                                player.setMediaTime(0L);
                                player.start();
                            }
                            catch ( MediaException mediaexception5 ) {
                                mediaexception5.printStackTrace();
                            }
                        }
                }
                break;
            // Mute takes effect only on a started player. UNREALIZED and REALIZED take the same
            // prefetch path as play, and PREFETCHED is left alone, so muting before play does not
            // silence the playback that follows.
            case 2:
                if ( player != null ) {
                    if ( playerState == Player.CLOSED )
                        break;
                    if ( playerState == -1 )
                        break;
                    if ( playerState == Player.STARTED ) {
                        volumeControl.setMute(true);
                    }
                    else if ( playerState == Player.UNREALIZED ) {
                        try {
                            player.prefetch();
                            player.realize();
                        }
                        catch ( MediaException mediaexception6 ) {
                            mediaexception6.printStackTrace();
                        }
                    }
                    else if ( playerState == Player.REALIZED ) {
                        try {
                            player.prefetch();
                            player.realize();
                        }
                        catch ( MediaException mediaexception7 ) {
                            mediaexception7.printStackTrace();
                        }
                    }
                    else if ( playerState == Player.PREFETCHED )
                        ;
                }
                break;
            // Mirrors the mute action: setMute(false) applies only to a started player, and the
            // other states take the same paths.
            case 3:
                if ( player != null ) {
                    if ( playerState == Player.CLOSED )
                        break;
                    if ( playerState == -1 )
                        break;
                    if ( playerState == Player.STARTED ) {
                        volumeControl.setMute(false);
                    }
                    else if ( playerState == Player.UNREALIZED ) {
                        try {
                            player.prefetch();
                            player.realize();
                        }
                        catch ( MediaException mediaexception8 ) {
                            mediaexception8.printStackTrace();
                        }
                    }
                    else if ( playerState == Player.REALIZED ) {
                        try {
                            player.prefetch();
                            player.realize();
                        }
                        catch ( MediaException mediaexception9 ) {
                            mediaexception9.printStackTrace();
                        }
                    }
                    else if ( playerState == Player.PREFETCHED )
                        ;
                }
                break;
            // stop is called on STARTED, REALIZED or PREFETCHED, where the last two return without
            // effect, and an UNREALIZED player is skipped. A stopped player stays PREFETCHED, so a
            // later play restarts it from time 0.
            case 4:
                if ( player != null ) {
                    if ( playerState == Player.CLOSED )
                        break;
                    if ( playerState == -1 )
                        break;
                    if ( playerState == Player.STARTED ) {
                        try {
                            player.stop();
                        }
                        catch ( MediaException mediaexception10 ) {
                            mediaexception10.printStackTrace();
                        }
                    }
                    else if ( playerState != Player.UNREALIZED ) {
                        if ( playerState == Player.REALIZED ) {
                            try {
                                player.stop();
                            }
                            catch ( MediaException mediaexception11 ) {
                                mediaexception11.printStackTrace();
                            }
                        }
                        else if ( playerState == Player.PREFETCHED ) {
                            try {
                                player.stop();
                            }
                            catch ( MediaException mediaexception12 ) {
                                mediaexception12.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }
}
