package unnamed;

/**
 * Sets the status of an order document on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SetOrderDocumentStatusTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final ConfigScope document;
	private final int status;
	private final ProgressMonitor monitor;

	SetOrderDocumentStatusTask(ThreadedDocumentGateway owner, ConfigScope document, int status, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.status = status;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.setOrderDocumentStatus(document, status);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime failures are wrapped too, so every failure ends up in error.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case, so the caller waiting for the monitor gets to read error
			// after a failure too.
			this.monitor.finish();
		}
	}
}
