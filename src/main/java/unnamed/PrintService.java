package unnamed;

/**
 * Prints forms from XML templates, as graphics or as text.
 */
public interface PrintService {

    void printGraphic(PrintTemplate template, FormDataSource data, boolean preview, ProgressMonitor monitor)
            throws FormException;

    /**
     * Text printing has no preview and reports on a ProgressMonitor2.
     */
    void printText(PrintTemplate template, FormDataSource data, ProgressMonitor2 monitor) throws FormException;

    /**
     * The name the document editor prints by; a template or data error is its print error.
     */
    default void a(PrintTemplate template, FormDataSource data, boolean preview, ProgressMonitor monitor)
            throws PrintException {
        // A FormException is rethrown as PrintException, keeping its message and cause.
        try {
            printGraphic(template, data, preview, monitor);
        } catch (FormException e) {
            throw new PrintException(e.getMessage(), e);
        }
    }

    /**
     * The name the stocktaking editor prints its printout by.
     */
    default void display(PrintTemplate template, FormDataSource data, boolean preview, ProgressMonitor monitor)
            throws FormException {
        // Unlike a(), this lets the FormException pass through unwrapped.
        printGraphic(template, data, preview, monitor);
    }
}
