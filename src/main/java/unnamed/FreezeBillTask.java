package unnamed;

/**
 * Freezes a bill on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class FreezeBillTask implements Runnable {
	final ThreadedDocumentGateway owner;
	FreezeResult result;
	DatabaseException error;
	private final DataRecord receipt;
	private final ProgressMonitor monitor;

	FreezeBillTask(ThreadedDocumentGateway owner, DataRecord receipt, ProgressMonitor monitor) {
		this.owner = owner;
		this.receipt = receipt;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The record is wrapped only on success. On failure result stays null and error is
			// set.
			this.result = new FreezeResult(owner.dao.freezeBill(receipt));
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Keeps the message and the cause, so the caller checks one error field.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			this.monitor.finish();
		}
	}

	FreezeResult getResult() {
		return result;
	}
}
