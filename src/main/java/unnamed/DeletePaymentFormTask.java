package unnamed;

/**
 * Deletes a payment form on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class DeletePaymentFormTask implements Runnable {
	final ThreadedDocumentGateway owner;
	/**
	 * Null after a successful run. Read it only once the monitor is finished.
	 */
	DatabaseException error;
	private final ConfigScope key;
	private final ProgressMonitor monitor;

	DeletePaymentFormTask(ThreadedDocumentGateway owner, ConfigScope key, ProgressMonitor monitor) {
		this.owner = owner;
		this.key = key;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.deletePaymentForm(key);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped too, so the caller checks only this field.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Runs in finally, so a waiting caller is always released.
			this.monitor.finish();
		}
	}
}
