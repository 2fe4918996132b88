package unnamed;

/**
 * Reads a receipt with its lines, payments and VAT on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadReceiptTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope receipt;
	private final boolean lock;
	private final ProgressMonitor monitor;

	ReadReceiptTask(ThreadedDocumentGateway owner, ConfigScope receipt, ProgressMonitor monitor, boolean lock) {
		this.owner = owner;
		this.receipt = receipt;
		this.monitor = monitor;
		this.lock = lock;
	}

	@Override
	public void run() {
		try {
			// The caller's lock flag goes to the dao as given; ReadReceiptFullTask always passes
			// false.
			this.result = owner.dao.readReceipt(receipt, lock);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally so the waiting caller always wakes.
			this.monitor.finish();
		}
	}
}
