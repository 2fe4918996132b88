package pl.com.galnolix.pcpos7.application.main;

/**
 * How the part of a refund's printout that comes from the refunded receipt (its invoiced
 * customer) is printed. The program has the one layout: printed, mode 0.
 */
public final class ReceiptPartSettings {

	private ReceiptPartSettings() {
	}

	/**
	 * Always true, so no setting turns the refund part off.
	 */
	public static boolean getRefundPartFlag() {
		return true;
	}

	/**
	 * Always 0, the only mode.
	 */
	public static int getRefundPartMode() {
		return 0;
	}
}
