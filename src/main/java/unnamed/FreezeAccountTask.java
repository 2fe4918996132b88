package unnamed;

/**
 * Reads a frozen bill back for its account on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class FreezeAccountTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	/**
	 * Set only on failure, and then result stays null.
	 */
	DatabaseException error;
	private final ConfigScope bill;
	private final boolean modifyReceiptStatus;
	private final ProgressMonitor monitor;

	FreezeAccountTask(ThreadedDocumentGateway owner, ProgressMonitor monitor, ConfigScope bill, boolean modifyReceiptStatus) {
		this.owner = owner;
		this.monitor = monitor;
		this.bill = bill;
		this.modifyReceiptStatus = modifyReceiptStatus;
	}

	@Override
	public void run() {
		try {
			this.result = owner.dao.freezeAccount(bill, modifyReceiptStatus);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime failures are wrapped as well, so the caller checks a single error field.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Runs on every outcome, so the wait on the monitor ends even when the freeze fails.
			this.monitor.finish();
		}
	}

	DataRecord getResult() {
		return result;
	}
}
