package unnamed;

/**
 * Which positions the stocktaking printout (InventoryPrintTable) lists: all, those with a stock
 * (SkipZeros) or those whose count differs from the stock (Variance).
 */
enum PrintVariant {
    /**
     * The printout lists either everything, only positions with a stock, or only those whose count
     * differs from the stock.
     */
    All, SkipZeros, Variance
}
