package unnamed;

/**
 * Makes the next number of a document on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class CreateDocumentNumberTask implements Runnable {
	final ThreadedDocumentGateway owner;
	/**
	 * Stays null when error is set, so check error first.
	 */
	String result;
	DatabaseException error;
	private final OperationMode documentType;
	private final DateFormatter date;
	private final int startNumber;
	private final int deviceNumber;
	private final ProgressMonitor monitor;

	CreateDocumentNumberTask(ThreadedDocumentGateway owner, OperationMode documentType, DateFormatter date, int startNumber, int deviceNumber, ProgressMonitor monitor) {
		this.owner = owner;
		this.documentType = documentType;
		this.date = date;
		this.startNumber = startNumber;
		this.deviceNumber = deviceNumber;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			this.result = owner.dao.createDocumentNumber(documentType, date, startNumber, deviceNumber);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime errors are wrapped so the caller has only error to check; the original
			// becomes the cause.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// In finally, so the waiting caller is released on failure too.
			this.monitor.finish();
		}
	}
}
