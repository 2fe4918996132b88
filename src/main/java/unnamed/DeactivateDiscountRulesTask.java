package unnamed;

/**
 * Deactivates the discount rules on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class DeactivateDiscountRulesTask implements Runnable {
	final ThreadedDocumentGateway owner;
	/**
	 * Set on the worker thread. Read it only after the monitor is finished.
	 */
	DatabaseException error;
	private final ProgressMonitor monitor;

	DeactivateDiscountRulesTask(ThreadedDocumentGateway owner, ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.deactivateDiscountRules();
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finishing in finally releases the waiting caller even when the call fails.
			this.monitor.finish();
		}
	}
}
