package unnamed;

/**
 * Reads a return document on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadRefundForReceiptTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope document;
	private final ProgressMonitor monitor;

	ReadRefundForReceiptTask(ThreadedDocumentGateway owner, ConfigScope document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// result stays null when the read fails, so error is checked first.
			this.result = owner.dao.readRefundForReceipt(document);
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
