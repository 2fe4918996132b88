package unnamed;

/**
 * One line of a document (a receipt, invoice or delivery). The documents area gives it its fields.
 */
public class DocumentLine {

    /** The line's type (1 a unit line, 3 a web-order line, 8 a bull-pack line). */
    public int lineType;
    /** The number of the document the line is on. */
    public int documentNumber;
    /**
     * Filled by the documents area; nothing here sets them, so each stays null until then.
     */
    public Amount discount;
    /** The line's net unit value after the mark-up. */
    public Amount valuePlus;
    /** The net unit purchase price. */
    public Amount unitPrice;
    /** The line's net value. */
    public Amount lineValue;
    public Amount retailPriceBrutto;
    public Amount warehousePrice;
    public Amount nddPurchasePriceBrutto;
}
