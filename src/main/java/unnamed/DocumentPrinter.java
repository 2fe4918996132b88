package unnamed;

/**
 * A stored document that can be printed again.
 */
public interface DocumentPrinter {

    /**
     * Prints the document with the given layout, reporting progress to {@code progress}.
     */
    void print(ProgressMonitor progress, PrintoutKind kind, boolean copy, boolean fiscal) throws PrintException;
}
