package unnamed;

/**
 * Stores the pending document record on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class StoreRecordTask implements Runnable {
	final ThreadedDocumentGateway owner;
	/**
	 * Null after run() means the record was stored; unchecked failures are wrapped into it too.
	 */
	DatabaseException error;
	private final DataRecord record;
	private final ProgressMonitor monitor;

	StoreRecordTask(ThreadedDocumentGateway owner, DataRecord record, ProgressMonitor monitor) {
		this.owner = owner;
		this.record = record;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.storeDataRecord(record);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case, so the waiting caller is released even when the store fails.
			this.monitor.finish();
		}
	}
}
