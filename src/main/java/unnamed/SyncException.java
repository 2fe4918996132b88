package unnamed;

/**
 * Checked exception: data could not be synchronised with the head office.
 */
public class SyncException extends Exception {

    public SyncException(String message, Throwable cause) {
        // The cause keeps the failure behind the synchronisation error.
        super(message, cause);
    }
}
