package unnamed;

/**
 * Lists the receipts of a number and total on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ListReceiptsByNumberTask implements Runnable {
	final ThreadedDocumentGateway owner;
	RecordCursor result;
	DatabaseException error;
	private final String number;
	private final Amount amount;
	private final ProgressMonitor monitor;

	ListReceiptsByNumberTask(ThreadedDocumentGateway owner, String number, Amount amount, ProgressMonitor monitor) {
		this.owner = owner;
		this.number = number;
		this.amount = amount;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// After run, error stays null when the call returned, and result stays null when it
			// threw.
			this.result = owner.dao.listReceiptsByNumber(number, amount);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime failures are wrapped too, so the caller only has to check error.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case, so a caller waiting on the monitor is never left blocked.
			this.monitor.finish();
		}
	}
}
