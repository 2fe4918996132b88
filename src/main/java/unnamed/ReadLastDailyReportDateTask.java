package unnamed;

/**
 * Reads the date of the last daily report of a register on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadLastDailyReportDateTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DateFormatter result;
	DatabaseException error;
	private final int registerNumber;
	private final ProgressMonitor monitor;

	ReadLastDailyReportDateTask(ThreadedDocumentGateway owner, int registerNumber, ProgressMonitor monitor) {
		this.owner = owner;
		this.registerNumber = registerNumber;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The date is per register; result stays null when the read fails, so error is checked
			// first.
			this.result = owner.dao.readLastDailyReportDate(registerNumber);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally, so the caller waiting on the monitor always wakes.
			this.monitor.finish();
		}
	}

	DateFormatter getResult() {
		return result;
	}
}
