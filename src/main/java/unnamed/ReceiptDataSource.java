package unnamed;

/**
 * Receipt of the paged contract and warranty panels; the goods and phones chosen on the other
 * pages are added to it.
 *
 * The warranty flag and the logger are passed by the caller; this source does not use them.
 */
public class ReceiptDataSource {

	private final ReceiptModel receipt;

	public ReceiptDataSource(ReceiptModel receipt, boolean warranty, ActivityLogger logger) {
		this.receipt = receipt;
	}

	/**
	 * This is the same instance passed to the constructor, so the other pages add to it.
	 */
	public ReceiptModel getReceipt() {
		return receipt;
	}
}
