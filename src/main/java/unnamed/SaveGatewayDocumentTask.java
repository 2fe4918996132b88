package unnamed;

/**
 * Saves a document on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveGatewayDocumentTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final DataRecord document;
	private final ProgressMonitor monitor;

	SaveGatewayDocumentTask(ThreadedDocumentGateway owner, DataRecord document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Unchecked failures are wrapped below, so the caller reads only error.
			this.result = owner.dao.saveDocument(document);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// This is released in finally so the waiting caller is never left blocked, failure or
			// not.
			this.monitor.finish();
		}
	}
}
