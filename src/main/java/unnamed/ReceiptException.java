package unnamed;

/**
 * Checked exception: a receipt could not be created, saved or changed.
 */
public class ReceiptException extends Exception {

    public ReceiptException(String message) {
        super(message);
    }

    /**
     * As with Throwable(Throwable), the message is the cause's toString().
     */
    public ReceiptException(Throwable cause) {
        super(cause);
    }

    public ReceiptException(String message, Throwable cause) {
        super(message, cause);
    }
}
