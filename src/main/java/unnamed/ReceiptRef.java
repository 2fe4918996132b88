package unnamed;

/**
 * A receipt found by a query: its station (PosId) and id (ReceiptId).
 */
public class ReceiptRef {

	private final int receiptId;
	private final int posId;

	/**
	 * Note the order: receipt id first, then station.
	 */
	public ReceiptRef(int receiptId, int posId) {
		this.receiptId = receiptId;
		this.posId = posId;
	}

	public int getReceiptId() {
		return receiptId;
	}

	public int getPosId() {
		return posId;
	}
}
