package unnamed;

/**
 * Whether a document line moves stock; a receipt line's kind of product (Product.ProductType 1 a
 * package, 6 a gastronomy set).
 */
enum ItemKind {
    /**
     * ofProductType never returns NON_STOCK; it only yields NONE, v01_PACKAGE or v06_GASTROSET.
     */
    NONE, NON_STOCK, v01_PACKAGE, v06_GASTROSET;

    /**
     * The kind of a receipt line of the product type; NONE for a plain product.
     */
    static ItemKind ofProductType(int productType) {
        // Every product type other than 1 and 6 gives NONE, so a new set type needs its own branch
        // here.
        return productType == 1 ? v01_PACKAGE : productType == 6 ? v06_GASTROSET : NONE;
    }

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
