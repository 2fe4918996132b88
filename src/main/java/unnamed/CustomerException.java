package unnamed;

/**
 * Checked exception: a customer could not be found or loaded.
 */
public class CustomerException extends Exception {

    public CustomerException(String message, Throwable cause) {
        // Keeps the cause, so the underlying failure stays in the stack trace.
        super(message, cause);
    }
}
