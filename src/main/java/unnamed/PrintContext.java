package unnamed;

import java.util.HashMap;

/**
 * How a warehouse document's graphic printout counts its amounts. The document editor makes one
 * per document with the defaults: the VAT is the one summed from the lines (not gross less net),
 * the total printed is the document's own (not the purchase one), and the printout has no payment
 * fields. Nothing in the program changes them.
 */
class PrintContext {

	boolean isVatFromDifference() {
		// Always false: the VAT is summed from the lines.
		return false;
	}

	boolean isPurchaseTotal() {
		// Always false: the document's own total is printed.
		return false;
	}

	/**
	 * Puts the payment fields of the printout into {@code values}; a warehouse document has none.
	 */
	void fillPaymentValues(HashMap<String, String> values, boolean withValues, boolean vatDisplayed) {
	}
}
