package unnamed;

/**
 * Reads a text of the shop for a register on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadStoreInfoTextTask implements Runnable {
	final ThreadedDocumentGateway owner;
	String result;
	DatabaseException error;
	private final int id;
	private final int deviceNumber;
	private final ProgressMonitor monitor;

	ReadStoreInfoTextTask(ThreadedDocumentGateway owner, ProgressMonitor monitor, int id, int deviceNumber) {
		this.owner = owner;
		this.monitor = monitor;
		this.id = id;
		this.deviceNumber = deviceNumber;
	}

	@Override
	public void run() {
		try {
			// The text is looked up by id and register together; result stays null on failure.
			this.result = owner.dao.readStoreInfoText(id, deviceNumber);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally so the caller waiting on the monitor always wakes.
			this.monitor.finish();
		}
	}

	String getResult() {
		return result;
	}
}
