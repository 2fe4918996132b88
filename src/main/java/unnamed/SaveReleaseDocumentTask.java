package unnamed;

/**
 * Saves a receipt as a release document of the type, with its pay-in when given (sub-record ResultPayIn of the result) on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveReleaseDocumentTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final DataRecord document;
	private final DataRecord payIn;
	private final OperationMode documentType;
	private final ProgressMonitor monitor;

	SaveReleaseDocumentTask(ThreadedDocumentGateway owner, DataRecord document, DataRecord payIn, ProgressMonitor monitor, OperationMode documentType) {
		this.owner = owner;
		this.document = document;
		this.payIn = payIn;
		this.monitor = monitor;
		this.documentType = documentType;
	}

	@Override
	public void run() {
		// A runtime failure becomes a DatabaseException as well, so error alone tells the caller
		// the save failed; result then stays null.
		try {
			this.result = owner.dao.saveReleaseDocument(document, payIn, documentType);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Always finished, so the waiting caller wakes up whether or not the save succeeded.
			this.monitor.finish();
		}
	}
}
