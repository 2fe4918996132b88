package unnamed;

/**
 * Stand-in for the maker's fiscal-printer driver library: a fiscal printer driver as the
 * configuration dialog's printer test uses it.
 */
public interface FiscalPrinter {

	/** Whether a receipt is open on the printer. */
	boolean isInTransaction() throws PrinterException;

	/** Reads the printer's status. */
	void readStatus() throws PrinterException;

	/** Lets the printer and its port go. */
	void release();
}
