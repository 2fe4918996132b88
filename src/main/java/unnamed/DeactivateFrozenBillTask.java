package unnamed;

/**
 * Deactivates a frozen bill and sets its receipt status on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class DeactivateFrozenBillTask implements Runnable {
	final ThreadedDocumentGateway owner;
	/**
	 * Null after a successful run. Read it only once the monitor is finished.
	 */
	DatabaseException error;
	private final ConfigScope bill;
	private final ProgressMonitor monitor;

	DeactivateFrozenBillTask(ThreadedDocumentGateway owner, ConfigScope bill, ProgressMonitor monitor) {
		this.owner = owner;
		this.bill = bill;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.deactivateFrozenBill(bill, true);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped as well, so the caller checks only this one field.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Runs in finally, so the caller is always released.
			this.monitor.finish();
		}
	}
}
