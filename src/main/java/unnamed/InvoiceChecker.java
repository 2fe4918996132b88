package unnamed;

import java.util.logging.Level;

/**
 * Checks the receipt and the buyer's tax number (NIP) chosen for an invoice to a receipt (or for
 * the change of a receipt's payments) and, when valid, puts them on the invoice.
 */
public class InvoiceChecker {

	private static final int[] NIP_WEIGHTS = {6, 5, 7, 2, 3, 4, 5, 6, 7};

	private final MainAppFrame frame;
	private final InvoiceDocument invoiceModel;
	private boolean valid;

	InvoiceChecker(MainAppFrame frame, InvoiceDocument invoiceModel) {
		this.frame = frame;
		this.invoiceModel = invoiceModel;
	}

	/**
	 * Puts the receipt chosen on the invoice and the buyer's NIP when one is given; valid when the
	 * NIP is empty or right and the receipt's buyer agrees with it.
	 */
	public void check(String taxId, Receipt receipt) {
		// An empty NIP counts as valid, and the receipt is still added.
		valid = taxId.isEmpty() || isValidTaxId(taxId);
		if (valid) {
			if (!taxId.isEmpty()) {
				// Dashes are removed before the NIP is stored.
				invoiceModel.setBuyerTaxId(taxId.replace("-", ""));
			}
			// Valid only if the invoice accepts the receipt.
			valid = invoiceModel.addReceipt(receipt) == InvoiceResult.Ok;
		} else {
			frame.getLogger().log(Level.INFO, "Niepoprawny NIP nabywcy: " + taxId);
		}
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Ten digits, with or without dashes; the last is the weighted sum of the first nine modulo 11
	 * (a sum giving 10 makes the number invalid).
	 */
	static boolean isValidTaxId(String taxId) {
		String digits = taxId == null ? "" : taxId.replace("-", "");
		// After dashes are removed, exactly ten ASCII digits are required. Spaces are rejected.
		if (!digits.matches("\\d{10}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < NIP_WEIGHTS.length; i++) {
			sum += NIP_WEIGHTS[i] * (digits.charAt(i) - '0');
		}
		// For example, 123-456-32-18: the weighted sum is 118, and 118 % 11 = 8, which matches the
		// last digit. A remainder of 10 never matches a digit.
		return sum % 11 == digits.charAt(9) - '0';
	}
}
