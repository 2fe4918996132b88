package unnamed;

/**
 * A position of a stocktaking document: a line of the document (a new one until it is added, or
 * one the document holds) with its product, the product's stock before the count (the start or
 * initial quantity, kept as the line's stock and original quantity), the quantity counted (the end
 * quantity, the line's corrected quantity), its code (the product's barcode, or a lot's number)
 * and its retail prices. The imports (PositionImportTask, RemnantImportTask), the merge
 * (DuplicateRowMergeTask) and the editor's window read and fill the positions through it.
 */
class StockLine {

    private final DeliveryDocument document;
    private final DeliveryItem item;

    /** A new position of the editor's document on the line. */
    StockLine(InventoryDocumentEditor editor, InventoryTotals totals, DeliveryItem item) {
        // Adds the position to the totals' document; the editor is not kept.
        this(totals.getDocument(), item);
    }

    StockLine(DeliveryDocument document, DeliveryItem item) {
        this.document = document;
        this.item = item;
    }

    DeliveryItem getItem() {
        return item;
    }

    DeliveryProduct getProduct() throws Exception {
        return item.getProduct();
    }

    /**
     * Sets the product, its code and retail price as the position's, and its stock.
     */
    void init(DeliveryProduct product, Amount startQuantity) throws Exception {
        // The product comes first: it sets the code and price, and a later setMarker or
        // setGrossPrice overrides them.
        setProduct(product);
        setStartQuantity(startQuantity);
    }

    void setProduct(DeliveryProduct product) throws Exception {
        item.setProduct(product);
        // The code and the gross price are copied from the product whenever the product is set.
        item.setCode(product.getCode());
        item.setGrossPrice(product.getGrossPrice());
    }

    /** The measure unit is the product's; a position keeps no other. */
    void setUnit(MeasureUnit unit) {
    }

    Amount getStartQuantity() {
        return item.getStockQuantity();
    }

    void setStartQuantity(Amount quantity) throws Exception {
        // The start quantity is written both as the total amount and as the reference quantity.
        item.setTotalAmount(quantity);
        item.setRefQty(quantity);
    }

    Amount getEndQuantity() {
        return item.getProductCount();
    }

    void setEndQuantity(Amount quantity) throws Exception {
        item.setUnitPrice(quantity);
    }

    String getMarker() {
        return item.getBarcode();
    }

    void setMarker(String code) throws Exception {
        item.setCode(code);
    }

    void setNetPrice(Amount price) throws Exception {
        item.setNetPrice(price);
    }

    void setGrossPrice(Amount price) throws Exception {
        item.setGrossPrice(price);
    }

    /** The retail gross price. */
    Amount getSalePrice() {
        return item.getGrossPrice();
    }

    /** While on, the line isn't recalculated by each change. */
    void setBatchMode(boolean on) throws Exception {
        // Turn it on before a run of changes and off afterwards, so the line is recalculated once.
        item.setSuspended(on);
    }

    /** Whether the position is confirmed (counted). */
    boolean isSelected() {
        return item.isActive();
    }

    void setSelected(boolean selected) {
        item.setSelected(selected);
    }

    /**
     * Adds the position to the document, confirmed; recalculateNow recalculates the document's
     * totals at once.
     */
    void addToDocument(boolean recalculateNow) throws Exception {
        // Marked selected before it is added, so every added position counts as confirmed.
        item.setSelected(true);
        // With recalculateNow false, the document's totals are left for a later recalculation.
        document.addItem(item, recalculateNow);
    }

    // The names the remnant import and the merge call a position by.

    void setUpdating(boolean on) throws Exception {
        // The alias methods below only delegate, so both sets of names change the same fields of
        // the item.
        setBatchMode(on);
    }

    Amount getQuantity() {
        return getEndQuantity();
    }

    void setQuantity(Amount quantity) throws Exception {
        setEndQuantity(quantity);
    }

    void setInitialQuantity(Amount quantity) throws Exception {
        setStartQuantity(quantity);
    }

    String getCode() {
        return getMarker();
    }

    void setCode(String code) throws Exception {
        setMarker(code);
    }

    void setPrice(Amount price) throws Exception {
        setGrossPrice(price);
    }
}
