/*
 * Backs each Manager player with one object that is also its VolumeControl. Each start runs a new
 * thread that waits under the player's monitor for the clip's remaining time and posts
 * END_OF_MEDIA once per loop. That thread quits when stop, close or a later start changes the
 * state or the playing thread.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

/**
 * Stand-in for MMAPI (JSR 135): the player that Manager makes. It reads its clip on realize, takes
 * the clip's length from the clip (MIDI through javax.sound.midi), and plays it for that long on a
 * thread of its own, for as many loops as set. The speaker is a device: nothing is heard.
 */
final class ClipPlayer implements Player, VolumeControl, Runnable {
    private InputStream stream;
    private final String type;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int loopCount = 1;
    /** Microseconds, as MMAPI counts media time. */
    private long mediaTime = 0;
    private long duration = 0;
    private long startedAt;
    private Thread playing;
    private int level = 100;
    private boolean muted = false;

    ClipPlayer(InputStream stream, String type) {
        this.stream = stream;
        this.type = type;
    }

    private void send(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state != UNREALIZED) {
            return;
        }
        try {
            ByteArrayOutputStream clip = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = stream.read(buffer)) > 0;) {
                clip.write(buffer, 0, n);
            }
            if ("audio/midi".equals(type) || "audio/x-midi".equals(type)) {
                // Only MIDI clips get a length; for any other type duration stays 0, so a started
                // clip ends at once, unlike MMAPI players, which play sampled audio for its
                // length.
                duration = MidiSystem.getSequence(new ByteArrayInputStream(clip.toByteArray())).getMicrosecondLength();
            }
        } catch (IOException e) {
            throw new MediaException("cannot read the clip: " + e.getMessage());
        } catch (InvalidMidiDataException e) {
            throw new MediaException("not a MIDI clip: " + e.getMessage());
        }
        stream = null;
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            playing = new Thread(this);
            playing.start();
        }
        send(PlayerListener.STARTED, new Long(mediaTime));
    }

    /** Plays until the loops are done, or until stop or close. */
    public void run() {
        int loopsLeft = loopCount;
        synchronized (this) {
            while (state == STARTED && playing == Thread.currentThread()) {
                long left = (duration - mediaTime) / 1000 - (System.currentTimeMillis() - startedAt);
                if (left > 0) {
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                mediaTime = duration;
                boolean again = loopCount == -1 || --loopsLeft > 0;
                if (!again) {
                    state = PREFETCHED;
                }
                send(PlayerListener.END_OF_MEDIA, new Long(mediaTime));
                if (again) {
                    mediaTime = 0;
                    startedAt = System.currentTimeMillis();
                }
            }
        }
    }

    private long position() {
        return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
    }

    public void stop() throws MediaException {
        synchronized (this) {
            checkOpen();
            if (state != STARTED) {
                return;
            }
            mediaTime = position();
            state = PREFETCHED;
            notifyAll();
        }
        send(PlayerListener.STOPPED, new Long(mediaTime));
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
            stream = null;
            notifyAll();
        }
        send(PlayerListener.CLOSED, null);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setLoopCount(int count) {
        checkOpen();
        if (state == STARTED) {
            throw new IllegalStateException("started");
        }
        if (count == 0 || count < -1) {
            throw new IllegalArgumentException("loop count " + count);
        }
        loopCount = count;
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        mediaTime = Math.max(0, Math.min(duration, now));
        startedAt = System.currentTimeMillis();
        notifyAll();
        return mediaTime;
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        checkOpen();
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public Control getControl(String type) {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        // A null type throws NullPointerException here, whereas MMAPI's getControl throws
        // IllegalArgumentException for null.
        return type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl") ? this : null;
    }

    public int setLevel(int level) {
        int old = this.level;
        this.level = Math.max(0, Math.min(100, level));
        if (old != this.level) {
            send(PlayerListener.VOLUME_CHANGED, this);
        }
        return this.level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        if (muted != mute) {
            muted = mute;
            send(PlayerListener.VOLUME_CHANGED, this);
        }
    }

    public boolean isMuted() {
        return muted;
    }
}
