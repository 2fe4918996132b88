package unnamed;

/**
 * Reads the last receipt of a type made by an operator on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadReceiptByNumberTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final int documentType;
	private final int operatorId;
	private final ProgressMonitor monitor;

	ReadReceiptByNumberTask(ThreadedDocumentGateway owner, int documentType, int operatorId, ProgressMonitor monitor) {
		this.owner = owner;
		this.documentType = documentType;
		this.operatorId = operatorId;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The receipt is chosen by document type and operator; result stays null when the read
			// fails.
			this.result = owner.dao.readReceipt(documentType, operatorId);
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
