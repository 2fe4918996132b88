package unnamed;

import pl.com.galnolix.pos72db.Pos72ReceiptDescription;

/**
 * Reads the description of an invoice by its year, number and register on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadInvoiceDescriptionTask implements Runnable {
	final ThreadedDocumentGateway owner;
	Pos72ReceiptDescription result;
	DatabaseException error;
	private final int year;
	private final int number;
	private final int deviceNumber;
	private final ProgressMonitor monitor;

	ReadInvoiceDescriptionTask(ThreadedDocumentGateway owner, int year, int number, int deviceNumber, ProgressMonitor monitor) {
		this.owner = owner;
		this.year = year;
		this.number = number;
		this.deviceNumber = deviceNumber;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The conversion by Pos72ReceiptDescription.of runs inside the try, so a runtime
			// failure while converting also becomes error.
			this.result = Pos72ReceiptDescription.of(owner.dao.readInvoiceDescription(year, number, deviceNumber));
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished after either outcome so the caller waiting on the monitor wakes.
			this.monitor.finish();
		}
	}
}
