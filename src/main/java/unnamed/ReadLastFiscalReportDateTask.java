package unnamed;

/**
 * Reads the date of the last fiscal report stored on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadLastFiscalReportDateTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DateFormatter result;
	DatabaseException error;
	private final ProgressMonitor monitor;

	ReadLastFiscalReportDateTask(ThreadedDocumentGateway owner, ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// result stays null when the read fails; error tells that apart from a null the dao
			// returns.
			this.result = owner.dao.readLastFiscalReportDate();
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case so the waiting caller wakes.
			this.monitor.finish();
		}
	}
}
