package unnamed;

/**
 * Print session opened for the printers of a document.
 */
public interface DocumentSession {}
