package unnamed;

/**
 * Stores the kitchen order number of a document on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveKitchenOrderNumberTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final ConfigScope document;
	private final String orderNumber;
	private final ProgressMonitor monitor;

	SaveKitchenOrderNumberTask(ThreadedDocumentGateway owner, ConfigScope document, String orderNumber, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.orderNumber = orderNumber;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The order number is passed as given, null included, because no check is made here.
			// This task keeps no result.
			owner.dao.saveKitchenOrderNumber(document, orderNumber);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// This is released in finally so the caller's wait ends even after a failure.
			this.monitor.finish();
		}
	}
}
