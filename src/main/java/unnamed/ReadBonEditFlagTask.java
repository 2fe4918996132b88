package unnamed;

/**
 * Reads the edit flag of a bill on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadBonEditFlagTask implements Runnable {
	final ThreadedDocumentGateway owner;
	boolean result;
	DatabaseException error;
	private final ConfigScope document;
	private final ProgressMonitor monitor;

	ReadBonEditFlagTask(ThreadedDocumentGateway owner, ConfigScope document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// Every failure lands in error rather than escaping the worker thread.
		try {
			this.result = owner.dao.readBonEditFlag(document);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// A runtime failure is wrapped so the caller checks only one error type.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished on success and failure alike, or a caller waiting on the monitor would
			// never be released.
			this.monitor.finish();
		}
	}

	boolean getResult() {
		return result;
	}
}
