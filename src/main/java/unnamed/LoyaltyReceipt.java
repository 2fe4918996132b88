package unnamed;

/** The receipt a coupon is checked against by the online loyalty service. */
public class LoyaltyReceipt {

	private final ReceiptModel receipt;

	/**
	 * The receipt is kept as given, not copied.
	 */
	public LoyaltyReceipt(ReceiptModel receipt) {
		this.receipt = receipt;
	}

	public ReceiptModel getReceipt() {
		return receipt;
	}
}
