package unnamed;

/**
 * Checked exception: the printer could not be reached or did not answer.
 */
public class PrinterException extends Exception {

    /**
     * Keeps the cause so the original failure stays in the stack trace.
     */
    public PrinterException(String message, Throwable cause) {
        super(message, cause);
    }
}
