package javax.microedition.media;

/**
 * Stand-in for MMAPI (JSR 135), in place of MicroEmulator's, whose players never report "closed"
 * and whose sampled-audio player has no VolumeControl: a player's control.
 */
public interface Control {
}
