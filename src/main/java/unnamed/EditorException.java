package unnamed;

/**
 * Checked exception: an editor or the data behind it could not be created.
 */
public class EditorException extends Exception {

    /**
     * The cause's toString becomes the message, or null when the cause is null.
     */
    public EditorException(Throwable cause) {
        super(cause);
    }

    public EditorException(String message, Throwable cause) {
        super(message, cause);
    }
}
