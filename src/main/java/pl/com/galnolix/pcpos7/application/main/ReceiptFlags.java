package pl.com.galnolix.pcpos7.application.main;

/**
 * Znaczniki zachowania okien paragonu.
 */
public interface ReceiptFlags {

	/** Whether receipts use the fiscal printer's additional discount lines. */
	boolean isAdditionalDiscountLinesEnabled();
}
