package unnamed;

/**
 * A movement of a lot ({@link LotReceiptItem}): the document (its number and date) and the quantity
 * it took in or out.
 */
interface LotReceipt {

    String getDocNr();

    DateFormatter getDate();

    Amount getQuantity();

    /**
     * LotReceiptItem gives -1 when the row could not be read that far.
     */
    int getReceiptItemId();
}
