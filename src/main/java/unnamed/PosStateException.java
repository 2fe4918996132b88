package unnamed;

/**
 * Checked exception: the state of the POS (for example whether a receipt is open) could not be
 * read.
 */
public class PosStateException extends Exception {

    /**
     * The cause is kept with the message, for the log.
     */
    public PosStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
