package unnamed;

import java.util.logging.Level;

/**
 * Checks the buyer's tax number (NIP) entered for an invoice to a receipt and, when valid, puts it
 * on the invoice.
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

	public void check(String taxId) {
		valid = isValidTaxId(taxId);
		if (valid) {
			invoiceModel.setBuyerTaxId(taxId);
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
		if (!digits.matches("\\d{10}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < NIP_WEIGHTS.length; i++) {
			sum += NIP_WEIGHTS[i] * (digits.charAt(i) - '0');
		}
		return sum % 11 == digits.charAt(9) - '0';
	}
}
