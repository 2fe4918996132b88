package unnamed;

/**
 * Marks the documents of a type as sent on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class MarkDocumentsTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final OperationMode documentType;
	private final boolean linkedOnly;
	private final String[] posIds;
	private final ProgressMonitor monitor;

	MarkDocumentsTask(ThreadedDocumentGateway owner, OperationMode documentType, boolean linkedOnly, String[] posIds, ProgressMonitor monitor) {
		this.owner = owner;
		this.documentType = documentType;
		this.linkedOnly = linkedOnly;
		this.posIds = posIds;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.markDocuments(documentType, linkedOnly, posIds);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped, so the caller checks a single error type.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// It is in finally, so the monitor always finishes and a waiting caller is released on
			// success and on failure alike.
			this.monitor.finish();
		}
	}
}
