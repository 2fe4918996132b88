package unnamed;

/**
 * Saves a refund of a receipt on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveRefundTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final RefundDocument document;
	private final ProgressMonitor monitor;

	SaveRefundTask(ThreadedDocumentGateway owner, RefundDocument document, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// A runtime failure is wrapped too, so the caller only has to check error; result stays
		// null whenever the save failed.
		try {
			this.result = owner.dao.saveRefund(document.toRecord());
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case, failure included, so a caller waiting on the monitor is
			// never left waiting.
			this.monitor.finish();
		}
	}
}
