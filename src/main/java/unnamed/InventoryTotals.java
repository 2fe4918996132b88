package unnamed;

/**
 * The running totals of a stocktaking document: over its active positions, the value of the stock
 * before the count and of the quantities counted (at the product's retail gross price), the
 * surplus (superata: the value of the counts above the stock) and the shortage (manko: of the
 * counts below it). A stored stocktaking keeps its surplus and shortage as Value1 and Value2.
 */
class InventoryTotals {

    private final DeliveryDocument document;
    private Amount overbalance = Amounts.ZERO;
    private Amount lack = Amounts.ZERO;
    private Amount totalValue = Amounts.ZERO;
    private Amount totalStock = Amounts.ZERO;

    InventoryTotals(DeliveryDocument document) {
        this.document = document;
    }

    DeliveryDocument getDocument() {
        return document;
    }

    /**
     * Sets the surplus and the shortage as stored.
     */
    void setValues(Amount overbalance, Amount lack) {
        // Only the surplus and the shortage are set. The counted and stock totals keep their old
        // values until recalculate.
        this.overbalance = overbalance;
        this.lack = lack;
    }

    /**
     * Sums the document's active positions again.
     */
    void recalculate() throws Exception {
        Amount surplus = Amounts.ZERO;
        Amount shortage = Amounts.ZERO;
        Amount counted = Amounts.ZERO;
        Amount stock = Amounts.ZERO;
        for (int i = 0; i < document.getItemCount(); i++) {
            DeliveryItem item = document.getItem(i);
            // Inactive positions are left out of all four totals.
            if (!item.isActive()) {
                continue;
            }
            Amount price = item.getProduct().getPrice();
            // Each line's value is rounded to 2 places before it is summed, so the totals are sums
            // of rounded values. For example, 3 × 0.333 = 0.999 adds 1.00.
            Amount countedValue = item.getProductCount().multiply(price).round(2);
            Amount stockValue = item.getStockQuantity().multiply(price).round(2);
            counted = counted.add(countedValue);
            stock = stock.add(stockValue);
            // Equal values fall into the shortage branch and add zero there.
            if (countedValue.compareTo(stockValue) > 0) {
                surplus = surplus.add(countedValue.subtract(stockValue));
            } else {
                shortage = shortage.add(stockValue.subtract(countedValue));
            }
        }
        // The fields are replaced only after the whole loop. If an item fails, the previous totals
        // stay.
        overbalance = surplus;
        lack = shortage;
        totalValue = counted;
        totalStock = stock;
    }

    /** The value of the counts above the stock (superata). */
    Amount getOverbalance() {
        return overbalance;
    }

    /** The value of the counts below the stock (manko). */
    Amount getLack() {
        return lack;
    }

    /** The surplus less the shortage. */
    Amount getDifference() {
        // For example, a surplus of 50.00 and a shortage of 80.00 give -30.00.
        return overbalance.subtract(lack);
    }

    Amount getChangesInStock() {
        return getDifference();
    }

    Amount getTotalValue() {
        return totalValue;
    }

    Amount getTotalStock() {
        return totalStock;
    }
}
