package unnamed;

/**
 * Reads the next system number of a receipt on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadSystemReceiptNumberTask implements Runnable {
	final ThreadedDocumentGateway owner;
	int result;
	DatabaseException error;
	private final ProgressMonitor monitor;

	ReadSystemReceiptNumberTask(ThreadedDocumentGateway owner, ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// On failure result keeps 0, so error must be checked before the number is used.
			this.result = owner.dao.readSystemReceiptNumber();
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
