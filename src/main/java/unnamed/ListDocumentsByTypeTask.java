package unnamed;

/**
 * Lists the documents of a type made in a period on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ListDocumentsByTypeTask implements Runnable {
	final ThreadedDocumentGateway owner;
	RecordCursor result;
	DatabaseException error;
	private final OperationMode documentType;
	private final DateFormatter from;
	private final DateFormatter to;
	private final ConfigScope beforeDocumentId;
	private final ProgressMonitor monitor;

	ListDocumentsByTypeTask(ThreadedDocumentGateway owner, OperationMode documentType, DateFormatter from, DateFormatter to, ProgressMonitor monitor, ConfigScope beforeDocumentId) {
		this.owner = owner;
		this.documentType = documentType;
		this.from = from;
		this.to = to;
		this.monitor = monitor;
		this.beforeDocumentId = beforeDocumentId;
	}

	@Override
	public void run() {
		try {
			// A run sets at most one of result and error.
			this.result = owner.dao.listDocumentsByType(documentType, from, to, beforeDocumentId);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime exceptions are wrapped too, so the caller finds them in error instead of the
			// worker thread ending with them.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// The monitor is finished in finally, so a caller waiting on it is released even after
			// a failure.
			this.monitor.finish();
		}
	}
}
