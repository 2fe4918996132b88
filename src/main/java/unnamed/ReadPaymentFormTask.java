package unnamed;

/**
 * Reads a payment form by key on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadPaymentFormTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope key;
	private final ProgressMonitor monitor;

	ReadPaymentFormTask(ThreadedDocumentGateway owner, ConfigScope key, ProgressMonitor monitor) {
		this.owner = owner;
		this.key = key;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// result stays null when the read fails, so error is checked first.
			this.result = owner.dao.readPaymentForm(key);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case so the caller waiting on the monitor wakes.
			this.monitor.finish();
		}
	}
}
