package unnamed;

/**
 * Lists the lines of the active bills of a station on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadLinkedBillItemsTask implements Runnable {
	final ThreadedDocumentGateway owner;
	RecordCursor result;
	DatabaseException error;
	private final String posId;
	private final ProgressMonitor monitor;

	ReadLinkedBillItemsTask(ThreadedDocumentGateway owner, String posId, ProgressMonitor monitor) {
		this.owner = owner;
		this.posId = posId;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The cursor is handed to the caller as returned; this task never closes it.
			this.result = owner.dao.readLinkedBillItems(posId);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case so the waiting caller is released.
			this.monitor.finish();
		}
	}
}
