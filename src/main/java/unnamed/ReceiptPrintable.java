package unnamed;

/**
 * A receipt as the receipt printer prints it.
 */
public interface ReceiptPrintable {

	/**
	 * The receipt that the printer lays out and prints.
	 */
	Receipt getReceipt();
}
