package unnamed;

/**
 * Lists the documents of the types made in a period on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ListDocumentsFilteredTask implements Runnable {
	final ThreadedDocumentGateway owner;
	RecordCursor result;
	QueryException error;
	private final int[] documentTypes;
	private final DateFormatter from;
	private final DateFormatter to;
	private final SearchCriteria criteria;
	private final DocumentTypeSet omittedTypes;
	private final ProgressMonitor monitor;

	ListDocumentsFilteredTask(ThreadedDocumentGateway owner, int[] documentTypes, DateFormatter from, DateFormatter to, ProgressMonitor monitor, SearchCriteria criteria, DocumentTypeSet omittedTypes) {
		this.owner = owner;
		this.documentTypes = documentTypes;
		this.from = from;
		this.to = to;
		this.monitor = monitor;
		this.criteria = criteria;
		this.omittedTypes = omittedTypes;
	}

	@Override
	public void run() {
		try {
			// beforeDocumentId and maxRowCount are passed as null here, unlike ListDocumentsTask,
			// which passes them from its caller.
			this.result = owner.dao.listDocuments(documentTypes, from, to, criteria, null, null, omittedTypes);
		} catch (DatabaseException e) {
			// Database and runtime exceptions both become a QueryException, keeping the message
			// and cause, so the caller checks one field.
			this.error = new QueryException(e.getMessage(), e);
		} catch (RuntimeException e) {
			this.error = new QueryException(e.getMessage(), e);
		} finally {
			// In finally, so a waiting caller is released even when the query fails.
			this.monitor.finish();
		}
	}
}
