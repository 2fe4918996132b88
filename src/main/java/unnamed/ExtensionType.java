package unnamed;

/**
 * Kind of the extra data a receipt carries besides its lines. RECEIPT_GASTRO holds the
 * restaurant data of the receipt (its description: table, takeaway or delivery).
 */
public enum ExtensionType {
    /**
     * This is the only kind of extension the enum defines.
     */
    RECEIPT_GASTRO
}
