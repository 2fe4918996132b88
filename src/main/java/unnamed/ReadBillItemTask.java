package unnamed;

/**
 * Reads a line of a bill on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadBillItemTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final int documentType;
	private final int deviceNumber;
	private final int itemId;
	private final ProgressMonitor monitor;

	ReadBillItemTask(ThreadedDocumentGateway owner, int documentType, int deviceNumber, int itemId, ProgressMonitor monitor) {
		this.owner = owner;
		this.documentType = documentType;
		this.deviceNumber = deviceNumber;
		this.itemId = itemId;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			this.result = owner.dao.readBillItem(documentType, deviceNumber, itemId);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped, so the caller checks error alone.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally so the waiting caller is released even on failure; result stays
			// null then.
			this.monitor.finish();
		}
	}
}
