package unnamed;

/**
 * Checked exception: the petrol station state could not be read or saved.
 */
public class StationStateException extends Exception {

    /**
     * Keeps the cause so the underlying failure can be traced.
     */
    public StationStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
