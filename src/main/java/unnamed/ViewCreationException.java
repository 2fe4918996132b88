package unnamed;

/**
 * Checked exception: a view (editor, list, settings view) could not be created.
 */
public class ViewCreationException extends Exception {

    /**
     * The cause is kept, so the failure behind the view stays visible.
     */
    public ViewCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
