package unnamed;

/**
 * Saves a document from its data on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveDocumentDataTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final DataRecord document;
	private final ProgressMonitor monitor;

	SaveDocumentDataTask(ThreadedDocumentGateway owner, DataRecord document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	/**
	 * This task keeps no result, so success is known only by error being null after finish.
	 */
	@Override
	public void run() {
		try {
			owner.dao.saveDocumentFrom(document);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped so that one field carries every failure.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			this.monitor.finish();
		}
	}
}
