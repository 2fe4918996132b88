package unnamed;

/**
 * The fiscal document a receipt was printed as by a device outside the program (a self-service
 * or external sale that sends its printer's numbers): the receipt and daily report numbers, the
 * printer's unique number, whether it was a fiscal receipt, and its date.
 */
interface FiscalDocumentInfo {

	int getReceiptNumber();

	int getReportNumber();

	boolean isFiscal();

	boolean isCompleted();

	DateFormatter getDate();

	/**
	 * The printer's unique number comes as text, not as a number.
	 */
	String getPrinterNumber();
}
