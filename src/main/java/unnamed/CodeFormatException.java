package unnamed;

/**
 * Checked exception: the code formats for the code format editor could not be loaded.
 */
public class CodeFormatException extends Exception {

    /**
     * Keeps the underlying failure as the cause.
     */
    public CodeFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
