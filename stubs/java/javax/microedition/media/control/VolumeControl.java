package javax.microedition.media.control;

import javax.microedition.media.Control;

/** Stand-in for MMAPI (JSR 135): a player's volume, 0 to 100, and mute. */
public interface VolumeControl extends Control {
    int setLevel(int level);

    int getLevel();

    void setMute(boolean mute);

    boolean isMuted();
}
