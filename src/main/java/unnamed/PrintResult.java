package unnamed;

/**
 * What a fiscal printer reported for a printed receipt.
 */
public class PrintResult {

	/**
	 * All fields are final, so a result does not change once the printer has reported.
	 */
	private final boolean applicable;
	private final int receiptNumber;
	private final int reportNumber;
	private final boolean successful;
	/**
	 * When the printer gave no unique number, this is empty.
	 */
	private final String uniqueNumber;

	public PrintResult(boolean applicable, int receiptNumber, int reportNumber, boolean successful, String uniqueNumber) {
		this.applicable = applicable;
		this.receiptNumber = receiptNumber;
		this.reportNumber = reportNumber;
		this.successful = successful;
		this.uniqueNumber = uniqueNumber;
	}

	public boolean isApplicable() {
		return applicable;
	}

	public int getReceiptNumber() {
		return receiptNumber;
	}

	public int getReportNumber() {
		return reportNumber;
	}

	public boolean isSuccessful() {
		return successful;
	}

	/** The printer's unique number of the receipt; empty when it gave none. */
	public String getUniqueNumber() {
		return uniqueNumber;
	}
}
