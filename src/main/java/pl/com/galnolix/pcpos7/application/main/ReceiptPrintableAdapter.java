package pl.com.galnolix.pcpos7.application.main;

import unnamed.Receipt;
import unnamed.ReceiptPrintable;

/**
 * A stored receipt handed to the receipt printer.
 */
class ReceiptPrintableAdapter implements ReceiptPrintable {

	private final Receipt receipt;

	ReceiptPrintableAdapter(Receipt receipt) {
		// The receipt is stored as given, without a copy or null check, so the printer sees later
		// changes to it.
		this.receipt = receipt;
	}

	@Override
	public Receipt getReceipt() {
		return receipt;
	}
}
