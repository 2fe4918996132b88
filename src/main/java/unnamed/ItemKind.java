package unnamed;

/**
 * Whether a document line moves stock.
 */
enum ItemKind {
    NONE, NON_STOCK
}
