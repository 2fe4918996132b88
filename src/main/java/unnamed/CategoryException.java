package unnamed;

/**
 * Checked exception: the category list for the category editor, or a category from its record,
 * could not be loaded.
 */
public class CategoryException extends Exception {

    /**
     * Keeps the underlying failure as the cause.
     */
    public CategoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
