package unnamed;

/**
 * Checked exception: data could not be written to or read from the database (synchronisation,
 * cashier registry).
 */
public class StorageException extends Exception {

    /**
     * The cause is kept so the underlying database error stays in the chain.
     */
    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
