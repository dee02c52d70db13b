package javax.microedition.media;

/** Stand-in for MMAPI (JSR 135): receives a player's events. */
public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String VOLUME_CHANGED = "volumeChanged";
    String CLOSED = "closed";

    void playerUpdate(Player player, String event, Object eventData);
}
