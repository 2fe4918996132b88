package unnamed;

/**
 * Checks whether a register has documents before a document or date on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class CheckDocumentsExistBeforeTask implements Runnable {
	final ThreadedDocumentGateway owner;
	/**
	 * Stays false when error is set, so check error first.
	 */
	boolean result;
	DatabaseException error;
	private final int deviceNumber;
	private final ConfigScope beforeDocumentId;
	private final DateFormatter beforeDate;
	private final ProgressMonitor monitor;

	CheckDocumentsExistBeforeTask(ThreadedDocumentGateway owner, int deviceNumber, ConfigScope beforeDocumentId, DateFormatter beforeDate, ProgressMonitor monitor) {
		this.owner = owner;
		this.deviceNumber = deviceNumber;
		this.beforeDocumentId = beforeDocumentId;
		this.beforeDate = beforeDate;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			this.result = owner.dao.checkDocumentsExistBefore(deviceNumber, beforeDocumentId, beforeDate);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Wrapped so the caller checks a single error field of one type.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// In finally, so the waiting caller is released even when the check throws.
			this.monitor.finish();
		}
	}
}
