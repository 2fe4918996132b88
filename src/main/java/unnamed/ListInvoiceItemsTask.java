package unnamed;

/**
 * Lists the lines of the documents of a type made in a period on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ListInvoiceItemsTask implements Runnable {
	final ThreadedDocumentGateway owner;
	RecordCursor result;
	DatabaseException error;
	private final OperationMode documentType;
	private final DateFormatter from;
	private final DateFormatter to;
	private final ProgressMonitor monitor;

	ListInvoiceItemsTask(ThreadedDocumentGateway owner, OperationMode documentType, DateFormatter from, DateFormatter to, ProgressMonitor monitor) {
		this.owner = owner;
		this.documentType = documentType;
		this.from = from;
		this.to = to;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// After run, error stays null when the call returned, and result stays null when it threw.
		try {
			this.result = owner.dao.listInvoiceItems(documentType, from, to);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			this.monitor.finish();
		}
	}
}
