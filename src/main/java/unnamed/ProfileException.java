package unnamed;

/**
 * Checked exception: the operator profiles could not be loaded.
 */
public class ProfileException extends Exception {

    /**
     * The cause is kept for the caller to inspect.
     */
    public ProfileException(String message, Throwable cause) {
        super(message, cause);
    }
}
