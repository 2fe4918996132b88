package unnamed;

/**
 * Selects the receipt shown in the receipt details dialog.
 */
public class ReceiptFilter {

	private ConfigScope receiptId;

	public void setReceiptId(ConfigScope receiptId) {
		this.receiptId = receiptId;
	}

	public ConfigScope getReceiptId() {
		return receiptId;
	}
}
