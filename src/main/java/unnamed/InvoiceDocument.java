package unnamed;

/**
 * Invoice being made out: for receipts, a transport order or a reprint.
 */
public interface InvoiceDocument {

	/** Adds a receipt to the invoice; the result says whether its tax number matches. */
	InvoiceResult addReceipt(Receipt receipt);

	ReceiptSource getSource();

	void setDate(DateFormatter date);

	/**
	 * Read after issue to tell the operator the number of the invoice made.
	 */
	String getDocNumber();

	void setDuplicate(boolean duplicate);

	void setOrderId(ConfigScope orderId);

	void setOrderData(DataStruct orderData);

	/** Sets the buyer's tax number (NIP), checked by the caller. */
	void setBuyerTaxId(String taxId);

	/**
	 * Issues the invoice for the receipts and saves it.
	 *
	 * @param receiptNumbers the receipts' numbers as typed or listed by the caller
	 * @param taxCardRequired the buyer asked for a tax card
	 * @param scope the identifier the invoice is issued in (the operator's)
	 */
	void issue(String receiptNumbers, String buyerTaxId, boolean taxCardRequired, ConfigScope scope) throws DocumentException;

	/**
	 * Makes and saves the refund document for the receipt with the number given: the quantity
	 * returned of each of its lines (in the receipt's order; 0 for a line not returned).
	 */
	void refund(String receiptNumber, Amount[] quantities, String comment) throws DocumentException;
}
