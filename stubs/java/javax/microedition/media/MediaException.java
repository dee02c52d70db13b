package javax.microedition.media;

/** Stand-in for MMAPI (JSR 135): a player could not do what was asked. */
public class MediaException extends Exception {
    public MediaException(String reason) {
        super(reason);
    }
}
