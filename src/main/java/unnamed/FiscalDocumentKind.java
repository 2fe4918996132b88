package unnamed;

/**
 * The kind of VAT invoice a document is printed as: a regular one, or one paid by split payment.
 */
enum FiscalDocumentKind {
    tdFakturaVatZwykla(1), tdFakturaVatSplitPayment(2);

    /**
     * The number the kind stands for: 1 regular, 2 split payment.
     */
    private final int code;

    FiscalDocumentKind(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
