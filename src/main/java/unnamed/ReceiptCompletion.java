package unnamed;

/**
 * Closes and saves a receipt made from an order once the order's advance payment has completed.
 */
public class ReceiptCompletion {

	private final OrderReceipt receipt;

	ReceiptCompletion(OrderReceipt receipt) {
		this.receipt = receipt;
	}

	public void onPaymentCompleted() throws DocumentException {
		// Runs once the advance payment has completed; an error while closing reaches the caller
		// as DocumentException.
		receipt.close(true, null);
	}
}
