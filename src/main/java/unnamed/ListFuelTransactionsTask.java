package unnamed;

/**
 * Lists the fuel lines sold in a period on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ListFuelTransactionsTask implements Runnable {
	final ThreadedDocumentGateway owner;
	RecordCursor result;
	DatabaseException error;
	private final DateFormatter from;
	private final DateFormatter to;
	private final ProgressMonitor monitor;

	ListFuelTransactionsTask(ThreadedDocumentGateway owner, DateFormatter from, DateFormatter to, ProgressMonitor monitor) {
		this.owner = owner;
		this.from = from;
		this.to = to;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// After run, error stays null when the call returned, and result stays null when it threw.
		try {
			this.result = owner.dao.listFuelTransactions(from, to);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			this.monitor.finish();
		}
	}
}
