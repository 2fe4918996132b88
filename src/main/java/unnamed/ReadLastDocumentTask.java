package unnamed;

/**
 * Reads the id of the last document of a type and register on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadLastDocumentTask implements Runnable {
	final ThreadedDocumentGateway owner;
	ConfigScope result;
	DatabaseException error;
	private final int documentType;
	private final int deviceNumber;
	private final ProgressMonitor monitor;

	ReadLastDocumentTask(ThreadedDocumentGateway owner, int documentType, int deviceNumber, ProgressMonitor monitor) {
		this.owner = owner;
		this.documentType = documentType;
		this.deviceNumber = deviceNumber;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Both the type and the register narrow the lookup; result stays null on failure, so
			// check error first.
			this.result = owner.dao.readLastDocument(documentType, deviceNumber);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally so a waiting caller is always released.
			this.monitor.finish();
		}
	}
}
