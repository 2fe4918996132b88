package unnamed;

/**
 * Checked exception: a VAT line of a document could not be built.
 */
public class VatLineException extends Exception {

    /**
     * The cause is kept, so the underlying failure stays in the stack trace.
     */
    public VatLineException(String message, Throwable cause) {
        super(message, cause);
    }
}
