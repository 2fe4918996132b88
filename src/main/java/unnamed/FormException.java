package unnamed;

/**
 * Checked exception: a print template could not be loaded or printed.
 */
public class FormException extends Exception {

    /**
     * The cause may be null, as it is when the file's root element is not a form.
     */
    public FormException(String message, Throwable cause) {
        super(message, cause);
    }
}
