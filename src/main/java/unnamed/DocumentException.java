package unnamed;

/**
 * Checked exception: a document cannot be read, built or saved.
 */
public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString, or null when the cause is null.
     */
    public DocumentException(Throwable cause) {
        super(cause);
    }

    public DocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
