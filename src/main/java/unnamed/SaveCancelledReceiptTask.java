package unnamed;

/**
 * Saves a cancelled receipt on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveCancelledReceiptTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final DataRecord receipt;
	private final int saleOperatorId;
	private final CancelType cancelType;
	private final boolean cancelled;
	private final ProgressMonitor monitor;

	SaveCancelledReceiptTask(ThreadedDocumentGateway owner, DataRecord receipt, ProgressMonitor monitor, int saleOperatorId, CancelType cancelType, boolean cancelled) {
		this.owner = owner;
		this.receipt = receipt;
		this.monitor = monitor;
		this.saleOperatorId = saleOperatorId;
		this.cancelType = cancelType;
		this.cancelled = cancelled;
	}

	@Override
	public void run() {
		try {
			// The ordinal is what gets stored, so reordering the CancelType constants changes the
			// saved values. A null cancelType throws inside the try and lands in error.
			this.result = owner.dao.saveCancelledReceipt(receipt, saleOperatorId, cancelType.ordinal(), cancelled);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures, a null cancelType among them, are wrapped so that error is the
			// only field to check.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// This is released in finally so the waiting caller resumes even after a failure.
			this.monitor.finish();
		}
	}
}
