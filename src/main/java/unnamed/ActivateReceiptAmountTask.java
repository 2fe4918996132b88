package unnamed;

/**
 * Activates the next document for an amount on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ActivateReceiptAmountTask implements Runnable {
	final ThreadedDocumentGateway owner;
	Amount result;
	DatabaseException error;
	private final Amount amount;
	private final ConfigScope nextDocumentId;
	private final ProgressMonitor monitor;

	ActivateReceiptAmountTask(ThreadedDocumentGateway owner, Amount amount, ConfigScope nextDocumentId, ProgressMonitor monitor) {
		this.owner = owner;
		this.amount = amount;
		this.nextDocumentId = nextDocumentId;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			this.result = owner.dao.activateReceipt(amount, nextDocumentId);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped as well, so the caller sees every failure as a
			// DatabaseException.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Runs in every case, so a caller waiting on the monitor is always released.
			this.monitor.finish();
		}
	}
}
