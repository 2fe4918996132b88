package unnamed;

/**
 * Kind of a document of the program: cash pay-in and pay-out, receipts and invoices, warehouse
 * documents, safe operations. The document views, the comment lists and the document settings in
 * the database are kept per kind.
 */
public enum OperationMode {
    /**
     * The order of the constants fixes the type codes stored in the database; a constant inserted
     * or moved changes them.
     */
    PAY_IN,
    PAY_OUT,
    RECEIPT,
    ZAM_KUCHENNE,
    INVOICE_FOR_CUSTUMER,
    INVOICE_VAT,
    RECEIPT_REFUND,
    INTERNAL_DELIVERY_CORRECTION,
    ZWROT_DO_DOSTAWCY,
    DOMESTIC_RELEASE,
    PW,
    INVENTORY,
    WASTE,
    EXTERNAL_DELIVERY,
    INTERNAL_DELIVERY,
    EXTERNAL_ORDER,
    INTERNAL_ORDER,
    EXTERNAL_ISSUE,
    INTERNAL_ISSUE,
    RECLAMATION,
    PRZESUNIECIE_TOAWRU_PRZECENIONEGO,
    SAFE_OPEN,
    SAFE_CLOSE,
    SAFE_PAY_IN,
    SAFE_PAY_OUT,
    SAFE_RELEASE,
    SAFE_ACCEPTATION,
    SAFE_INVENTORY,
    INACTIVE_RECEIPT,
    EXTERNAL_RELEASE,
    RECEIPT_EXTERNAL_RELEASE,
    WYDANIE_PREZENTU,
    PRZYJECIE_ZUZYTYCH_OPAKOWAN,
    RECEIPT_DELIVERY,
    RECEIPT_REFUND_INVOICE,
    NOTA_OBCIAZENIOWA;

    /**
     * The number of the kind in the database's documents (column Type of table Receipt): 1 for a
     * receipt, 100 and up for the others.
     */
    public int getTypeCode() {
        // E.g. PAY_IN 100, PAY_OUT 101, INVOICE_VAT 105; RECEIPT takes 1, so 102 is never given.
        return this == RECEIPT ? 1 : 100 + ordinal();
    }
}
