package unnamed;

/**
 * Reads the settings of a type of document on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadDocumentByTypeTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final OperationMode documentType;
	private final ProgressMonitor monitor;

	ReadDocumentByTypeTask(ThreadedDocumentGateway owner, OperationMode documentType, ProgressMonitor monitor) {
		this.owner = owner;
		this.documentType = documentType;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// result stays null when the read fails, so check error before using it.
			this.result = owner.dao.readDocumentByType(documentType);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime failures are wrapped so error is the one place any failure shows.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Always finished so a waiting caller is released.
			this.monitor.finish();
		}
	}
}
