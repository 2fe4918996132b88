package unnamed;

/**
 * Whether a document line moves stock.
 */
enum ItemKind {
    NONE, NON_STOCK;

    /**
     * A price-change transfer's (type 1013) line tag (the line's row index, saved as Tag): the
     * line of the product whose prices the transfer changes; the other lines are its sources.
     */
    static final int TARGET_PRODUCT = 1;

    /**
     * A target line's column index: the transfer changes the product's retail price too.
     */
    static final int RETAIL_PRICE_CHANGE = 1;
}
