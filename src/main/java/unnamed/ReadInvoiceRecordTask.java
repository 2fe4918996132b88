package unnamed;

import pl.com.galnolix.pos72db.InvoiceRecord;

/**
 * Reads an invoice with its lines on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadInvoiceRecordTask implements Runnable {
	final ThreadedDocumentGateway owner;
	InvoiceRecord result;
	DatabaseException error;
	private final int year;
	private final int number;
	private final int deviceNumber;
	private final int userId;
	private final int lineCount;
	private final ProgressMonitor monitor;

	ReadInvoiceRecordTask(ThreadedDocumentGateway owner, int year, int number, int deviceNumber, int userId, int lineCount, ProgressMonitor monitor) {
		this.owner = owner;
		this.year = year;
		this.number = number;
		this.deviceNumber = deviceNumber;
		this.userId = userId;
		this.lineCount = lineCount;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Year, number and register pick the invoice; userId and lineCount pass through
			// unchanged. InvoiceRecord.of runs inside the try, so its runtime failures become
			// error too.
			this.result = InvoiceRecord.of(owner.dao.readInvoiceRecord(year, number, deviceNumber, userId, lineCount));
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case so the waiting caller is released.
			this.monitor.finish();
		}
	}
}
