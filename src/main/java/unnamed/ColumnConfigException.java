package unnamed;

/**
 * Checked exception: the column profile of a list could not be loaded or saved.
 */
public class ColumnConfigException extends Exception {

    /**
     * Keeps the cause, so the underlying load or save failure stays reachable.
     */
    public ColumnConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
