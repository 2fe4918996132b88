package unnamed;

/**
 * Saves a document record on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class PersistRecordTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final DataRecord record;
	private final ProgressMonitor monitor;

	PersistRecordTask(ThreadedDocumentGateway owner, DataRecord record, ProgressMonitor monitor) {
		this.owner = owner;
		this.record = record;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// This runs off the caller's thread, so the result and the error are handed back
			// through fields.
			this.result = owner.dao.persistDataRecord(record);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// The monitor finishes even when saving fails.
			this.monitor.finish();
		}
	}

	DataRecord getResult() {
		return result;
	}
}
