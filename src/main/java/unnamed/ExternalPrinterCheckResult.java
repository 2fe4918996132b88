package unnamed;

/**
 * What the check of an external printer reported for a receipt: the printer's number and the
 * details it returned (null when none).
 */
public class ExternalPrinterCheckResult {

	private final int printerNumber;
	/**
	 * This may be null when the printer returned no details, so callers check it before use.
	 */
	private final String details;

	public ExternalPrinterCheckResult(int printerNumber, String details) {
		this.printerNumber = printerNumber;
		this.details = details;
	}

	public int getPrinterNumber() {
		return printerNumber;
	}

	public String getDetails() {
		return details;
	}
}
