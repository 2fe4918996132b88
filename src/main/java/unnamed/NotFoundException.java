package unnamed;

/**
 * Checked exception: a looked-up object (format, operator, session) does not exist or cannot be
 * had.
 */
public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, shown in the stack trace.
     */
    public NotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
