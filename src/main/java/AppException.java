/**
 * Checked exception that carries only a message.
 */
public final class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
