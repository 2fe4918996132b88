package unnamed;

/**
 * Reads when a receipt was made on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadReceiptCreationDateTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DateFormatter result;
	DatabaseException error;
	private final ConfigScope receipt;
	private final ProgressMonitor monitor;

	ReadReceiptCreationDateTask(ThreadedDocumentGateway owner, ConfigScope receipt, ProgressMonitor monitor) {
		this.owner = owner;
		this.receipt = receipt;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// result stays null when the read fails, so error is checked before the date is used.
			this.result = owner.dao.readReceiptCreationDate(receipt);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case so the caller waiting on the monitor wakes.
			this.monitor.finish();
		}
	}

	DateFormatter getResult() {
		return result;
	}
}
