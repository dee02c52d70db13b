/*
 * Declares MMAPI's states and calls, lacking getDuration, getMediaTime, deallocate and
 * removePlayerListener.
 */
package javax.microedition.media;

/** Stand-in for MMAPI (JSR 135): plays one clip. */
public interface Player {
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;
    int CLOSED = 0;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void close();

    int getState();

    void setLoopCount(int count);

    long setMediaTime(long now) throws MediaException;

    void addPlayerListener(PlayerListener listener);

    Control getControl(String type);
}
