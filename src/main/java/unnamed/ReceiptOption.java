package unnamed;

/**
 * Whether and how a receipt is offered with an operation: NO; YES_NO_RECEIPT (without a
 * receipt), YES_WITH_RECEIPT (with a receipt), YES_ON_RECEIPT_TAB (on a receipt tab), and the _DEF
 * variants where that answer is the default.
 */
public enum ReceiptOption {
    /**
     * Only YES_NO_RECEIPT and YES_ON_RECEIPT_TAB have a _DEF form; YES_WITH_RECEIPT has none.
     */
    NO, YES_NO_RECEIPT, YES_WITH_RECEIPT, YES_ON_RECEIPT_TAB, YES_NO_RECEIPT_DEF, YES_ON_RECEIPT_TAB_DEF
}
