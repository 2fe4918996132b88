package unnamed;

/**
 * Saves a receipt with its lines, payments and VAT on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveReceiptTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final DataRecord receipt;
	private final ProgressMonitor monitor;

	SaveReceiptTask(ThreadedDocumentGateway owner, DataRecord receipt, ProgressMonitor monitor) {
		this.owner = owner;
		this.receipt = receipt;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The lines, payments and VAT travel inside the receipt record. Unchecked failures are
			// wrapped so that error is the one field to check.
			this.result = owner.dao.saveReceipt(receipt);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// This is released in finally so the caller's wait ends on every path.
			this.monitor.finish();
		}
	}
}
