package unnamed;

/**
 * Reads whether a pending document is stored on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadDocumentFlagTask implements Runnable {
	final ThreadedDocumentGateway owner;
	boolean result;
	DatabaseException error;
	private final ProgressMonitor monitor;

	ReadDocumentFlagTask(ThreadedDocumentGateway owner, ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// On failure result keeps its default false, which looks like a valid answer, so error
			// must be checked first.
			this.result = owner.dao.readDocumentFlag();
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished whatever happens, releasing the caller waiting on the monitor.
			this.monitor.finish();
		}
	}

	boolean getResult() {
		return result;
	}
}
