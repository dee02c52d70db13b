/*
 * Accepts every type; MMAPI's Manager can throw MediaException for unsupported ones.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for MMAPI (JSR 135): makes players. */
public final class Manager {
    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        return new ClipPlayer(stream, type);
    }
}
