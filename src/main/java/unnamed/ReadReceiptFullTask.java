package unnamed;

/**
 * Reads a pay-in document with its receipt on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadReceiptFullTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope document;
	private final ProgressMonitor monitor;

	ReadReceiptFullTask(ThreadedDocumentGateway owner, ConfigScope document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Always reads with lock false, unlike ReadReceiptTask, which takes the flag from its
			// caller.
			this.result = owner.dao.readReceipt(document, false);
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
