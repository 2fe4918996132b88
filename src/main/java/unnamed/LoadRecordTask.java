package unnamed;

/**
 * Reads the pending document record on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class LoadRecordTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ProgressMonitor monitor;

	LoadRecordTask(ThreadedDocumentGateway owner, ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// After run, error stays null when the call returned, and result stays null when it
			// threw.
			this.result = owner.dao.loadDataRecord();
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime failures are wrapped too, keeping the message and cause.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case, so the waiting caller is always released.
			this.monitor.finish();
		}
	}
}
