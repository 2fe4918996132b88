package unnamed;

/**
 * Prints documents from print templates.
 */
public interface PrintManager {

    /**
     * The stored template of the given name, or one made from {@code defaultLayout} when none is
     * stored.
     */
    PrintTemplate getTemplate(String name, String defaultLayout);

    /**
     * When preview is true, the document is shown instead of printed.
     */
    void print(PrintTemplate template, CashMovementPrintData data, boolean preview, DocumentList documents)
            throws PrintException;
}
