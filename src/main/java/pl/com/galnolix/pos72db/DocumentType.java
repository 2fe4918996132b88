package pl.com.galnolix.pos72db;

/**
 * Document types of the POS database by their number: TYPE_n is document type n. The document
 * lists of the main window are kept per type.
 */
public enum DocumentType {
    /**
     * Only these types have lists; the number is the type.
     */
    TYPE_1, TYPE_8, TYPE_9, TYPE_12, TYPE_13, TYPE_14, TYPE_15
}
