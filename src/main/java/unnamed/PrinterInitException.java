package unnamed;

/**
 * Checked exception: the printer could not be set up for use.
 */
public class PrinterInitException extends Exception {

    /**
     * Keeps the cause so the original failure stays in the stack trace.
     */
    public PrinterInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
