package unnamed;

/**
 * The labels of a {@link ReceiptItem}; nothing in the code makes them yet.
 */
interface Labels {
}
