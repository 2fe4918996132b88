package unnamed;

/**
 * Prints forms from XML templates, as graphics or as text.
 */
public interface PrintService {

    void printGraphic(PrintTemplate template, FormDataSource data, boolean preview, ProgressMonitor2 monitor)
            throws FormException;

    void printText(PrintTemplate template, FormDataSource data, ProgressMonitor2 monitor) throws FormException;
}
