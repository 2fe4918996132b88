package unnamed;

/**
 * Stores what the printers printed for a receipt on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class UpdatePrintedReceiptInfoTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final ConfigScope receipt;
	private final DataStruct info;
	private final ProgressMonitor monitor;

	UpdatePrintedReceiptInfoTask(ThreadedDocumentGateway owner, ConfigScope receipt, DataStruct info, ProgressMonitor monitor) {
		this.owner = owner;
		this.receipt = receipt;
		this.info = info;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Any RuntimeException is wrapped below, so error is the only outcome the caller has
			// to check.
			owner.dao.updatePrintedReceiptInfo(receipt, info);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Without this, a failure would leave the caller waiting on an unfinished monitor.
			this.monitor.finish();
		}
	}
}
