package unnamed;

/**
 * Checked exception: a document could not be printed.
 */
public class PrintException extends Exception {

    /**
     * The form or template failure is kept as the cause.
     */
    public PrintException(String message, Throwable cause) {
        super(message, cause);
    }
}
