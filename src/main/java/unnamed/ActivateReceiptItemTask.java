package unnamed;

/**
 * Activates a line of a sale document of its order on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ActivateReceiptItemTask implements Runnable {
	final ThreadedDocumentGateway owner;
	Amount result;
	DatabaseException error;
	private final ConfigScope saleDocId;
	private final DataRecord item;
	private final ConfigScope orderDocId;
	private final ProgressMonitor monitor;

	ActivateReceiptItemTask(ThreadedDocumentGateway owner, ConfigScope saleDocId, DataRecord item, ConfigScope orderDocId, ProgressMonitor monitor) {
		this.owner = owner;
		this.saleDocId = saleDocId;
		this.item = item;
		this.orderDocId = orderDocId;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Unchecked failures below are wrapped too, so result is null exactly when error is
			// set.
			this.result = owner.dao.activateReceipt(saleDocId, item, orderDocId);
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
