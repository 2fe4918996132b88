package unnamed;

/**
 * Checked exception: a report could not be built or printed.
 */
public class ReportException extends Exception {

    public ReportException(String message, Throwable cause) {
        // The cause is kept, so the underlying failure stays in the stack trace.
        super(message, cause);
    }
}
