package unnamed;

/**
 * Counts the payment changes of a receipt on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class CountPaymentHistoryTask implements Runnable {
	final ThreadedDocumentGateway owner;
	int result;
	/**
	 * When error is set, result stays 0, so check error first.
	 */
	DatabaseException error;
	private final ConfigScope receipt;
	private final ProgressMonitor monitor;

	CountPaymentHistoryTask(ThreadedDocumentGateway owner, ConfigScope receipt, ProgressMonitor monitor) {
		this.owner = owner;
		this.receipt = receipt;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			this.result = owner.dao.countPaymentHistoryEntries(receipt);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime errors are wrapped so the caller has only error to check; the message is
			// kept and the original becomes the cause.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// In finally, so the waiting caller is released on failure too.
			this.monitor.finish();
		}
	}

	int getResult() {
		return result;
	}
}
