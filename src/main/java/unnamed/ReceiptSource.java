package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipts an invoice is made out for, with the invoice record they come from.
 */
public class ReceiptSource {

	private final DataRecord invoice;
	private final boolean locked;
	private final int priceType;
	private final int vatMode;
	private final List<SaleDocument> receipts = new ArrayList<>();

	public ReceiptSource(DataRecord invoice, boolean locked, int priceType, int vatMode) {
		this.invoice = invoice;
		this.locked = locked;
		this.priceType = priceType;
		this.vatMode = vatMode;
	}

	public void addReceipt(SaleDocument receipt) {
		receipts.add(receipt);
	}

	/** The receipts of the invoice. */
	public List<SaleDocument> getReceipts() {
		// This is the held list, not a copy; changes made through it change the invoice's
		// receipts.
		return receipts;
	}

	/** The first receipt of the invoice, or null when it has none. */
	public Receipt getReceipt() {
		// First means the first one added through addReceipt.
		return receipts.isEmpty() ? null : receipts.get(0);
	}
}
