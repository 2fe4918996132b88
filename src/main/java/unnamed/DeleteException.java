package unnamed;

/**
 * Checked exception: a stored document could not be deleted.
 */
public class DeleteException extends Exception {

    /**
     * Keeps the storage error that stopped the deletion as the cause.
     */
    public DeleteException(String message, Throwable cause) {
        super(message, cause);
    }
}
