package unnamed;

/**
 * Links between documents (column Type of table ReceiptToReceipt).
 */
public enum ReceiptRelation {
	/** An invoice (ReceiptId) made from a receipt (ReceiptId2). */
	rtr01_invoiceToReceipt(1);

	/**
	 * The number stored in the Type column for this link.
	 */
	private final int value;

	ReceiptRelation(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
