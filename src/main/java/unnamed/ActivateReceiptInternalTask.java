package unnamed;

/**
 * Activates a sale document for an amount of its order on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ActivateReceiptInternalTask implements Runnable {
	final ThreadedDocumentGateway owner;
	Amount result;
	DatabaseException error;
	private final ConfigScope saleDocId;
	private final Amount amount;
	private final ConfigScope orderDocId;
	private final ProgressMonitor monitor;

	ActivateReceiptInternalTask(ThreadedDocumentGateway owner, ConfigScope saleDocId, Amount amount, ConfigScope orderDocId, ProgressMonitor monitor) {
		this.owner = owner;
		this.saleDocId = saleDocId;
		this.amount = amount;
		this.orderDocId = orderDocId;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Unchecked failures below are wrapped too, so result is null exactly when error is
			// set.
			this.result = owner.dao.activateReceipt(saleDocId, amount, orderDocId);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Runs in every case, so the waiting caller is always released.
			this.monitor.finish();
		}
	}
}
