package unnamed;

/**
 * How a receipt is printed from the print dialog: on the fiscal printer or as a plain printout.
 */
public final class ReceiptPrintOptions {

	/**
	 * True prints on the fiscal printer; false gives a plain printout.
	 */
	final boolean fiscal;

	public ReceiptPrintOptions(boolean fiscal) {
		this.fiscal = fiscal;
	}
}
