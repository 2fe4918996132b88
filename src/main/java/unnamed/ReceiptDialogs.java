package unnamed;

import java.awt.Component;

/**
 * Builds the loyalty rules dialog and the receipt print dialog. The loyalty and receipts areas
 * register the {@link Builder}.
 */
public final class ReceiptDialogs {

	/** The areas' side. The icons are typed Object as the host layer's icon set gives them. */
	public interface Builder {

		Component create(MainAppFrame owner, Object smallIcon, Object largeIcon, Object rulesIcon);

		Component create(MainAppFrame owner, Receipt receipt, ReceiptPrintOptions options);
	}

	/**
	 * Set by register, and the last call wins; until a builder is registered, both create methods
	 * throw NullPointerException.
	 */
	private static Builder builder;

	private ReceiptDialogs() {
	}

	public static void register(Builder dialogBuilder) {
		builder = dialogBuilder;
	}

	public static Component create(MainAppFrame owner, Object smallIcon, Object largeIcon, Object rulesIcon) {
		return builder.create(owner, smallIcon, largeIcon, rulesIcon);
	}

	public static Component create(MainAppFrame owner, Receipt receipt, ReceiptPrintOptions options) {
		return builder.create(owner, receipt, options);
	}
}
