package unnamed;

/**
 * Saves the pending document record on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveRecordTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final DataRecord record;
	private final ProgressMonitor monitor;

	SaveRecordTask(ThreadedDocumentGateway owner, DataRecord record, ProgressMonitor monitor) {
		this.owner = owner;
		this.record = record;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Unchecked failures are wrapped below, so the caller reads only error, and a null
			// result means error is set.
			this.result = owner.dao.saveDataRecord(record);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// This is released in finally so the caller's wait ends even after a failure.
			this.monitor.finish();
		}
	}
}
