package unnamed;

/**
 * Print template of a document.
 */
public interface PrintTemplate {}
