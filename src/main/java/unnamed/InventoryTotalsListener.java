package unnamed;

/**
 * Told the running totals of a stocktaking ({@link InventoryEditorModel}) after each change.
 */
interface InventoryTotalsListener {

    /**
     * The variance value (surplus less shortage), the value counted and the value of the stock
     * before the count.
     */
    void totalsChanged(Amount changesInStock, Amount totalValue, Amount totalStock);
}
