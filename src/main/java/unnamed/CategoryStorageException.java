package unnamed;

/**
 * Checked exception: stored data (a category, payment form, discount level, parameter) could not be
 * read from the database.
 */
public class CategoryStorageException extends Exception {

    /**
     * For failures with no underlying exception to carry as a cause.
     */
    public CategoryStorageException(String message) {
        super(message);
    }

    public CategoryStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
