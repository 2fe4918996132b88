package unnamed;

/**
 * Reads a refund of a receipt on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadRefundTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope refund;
	private final ProgressMonitor monitor;

	ReadRefundTask(ThreadedDocumentGateway owner, ConfigScope refund, ProgressMonitor monitor) {
		this.owner = owner;
		this.refund = refund;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// result stays null when the read fails, so error is checked first.
			this.result = owner.dao.readRefund(refund);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally so the caller waiting on the monitor wakes.
			this.monitor.finish();
		}
	}
}
