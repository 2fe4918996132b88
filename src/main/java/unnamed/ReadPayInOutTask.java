package unnamed;

/**
 * Reads a pay-in or pay-out document on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadPayInOutTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope document;
	private final OperationMode documentType;
	private final ProgressMonitor monitor;

	ReadPayInOutTask(ThreadedDocumentGateway owner, ConfigScope document, OperationMode documentType, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.documentType = documentType;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The caller's type goes with the document; ReadPayInOutDetailsTask makes the same
			// read with null.
			this.result = owner.dao.readPayInOut(documentType, document);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally so the waiting caller is always released.
			this.monitor.finish();
		}
	}
}
