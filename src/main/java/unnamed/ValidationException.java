package unnamed;

/**
 * Checked exception: a dialog or its input cannot be accepted as it stands.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying error stays in the stack trace.
     */
    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
