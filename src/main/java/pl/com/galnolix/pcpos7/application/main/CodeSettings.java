package pl.com.galnolix.pcpos7.application.main;

import unnamed.ReceiptFactory;
import unnamed.SaleReceipts;

/**
 * The barcode formats a scanned code is read by: those of the sale engine.
 */
public final class CodeSettings {

	private CodeSettings() {
	}

	public static SaleReceipts getCurrent() {
		// The cast throws ClassCastException if the factory's instance is not a SaleReceipts.
		return (SaleReceipts) ReceiptFactory.getInstance();
	}
}
