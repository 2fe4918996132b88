package unnamed;

/**
 * Clears the edit flag of a bill on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ClearBonEditFlagTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final ConfigScope document;
	private final ProgressMonitor monitor;

	ClearBonEditFlagTask(ThreadedDocumentGateway owner, ConfigScope document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// A failure here is only recorded; the caller reads it after finish.
			owner.dao.setBonEditFlag(document, false);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Wrapped so the caller checks a single error field of one type.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// In finally, so the waiting caller is released even on failure.
			this.monitor.finish();
		}
	}
}
