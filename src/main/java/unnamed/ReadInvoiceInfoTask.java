package unnamed;

/**
 * Reads the header of an invoice on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadInvoiceInfoTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope invoice;
	private final ProgressMonitor monitor;

	ReadInvoiceInfoTask(ThreadedDocumentGateway owner, ConfigScope invoice, ProgressMonitor monitor) {
		this.owner = owner;
		this.invoice = invoice;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// A DatabaseException or runtime failure sets error instead; result can be null
			// without error only if the dao returns null.
			this.result = owner.dao.readInvoiceInfo(invoice);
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
