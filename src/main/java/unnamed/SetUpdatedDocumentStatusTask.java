package unnamed;

/**
 * Marks a document updated on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SetUpdatedDocumentStatusTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final ConfigScope document;
	private final ProgressMonitor monitor;

	SetUpdatedDocumentStatusTask(ThreadedDocumentGateway owner, ConfigScope document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.setUpdatedDocumentStatus(document);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime failures become a DatabaseException, so error is the only failure a caller
			// has to read.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// The monitor finishes whether the write succeeded or not.
			this.monitor.finish();
		}
	}
}
