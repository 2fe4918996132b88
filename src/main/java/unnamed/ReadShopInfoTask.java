package unnamed;

/**
 * Reads the data of the shop, or of the company on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadShopInfoTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final boolean company;
	private final ProgressMonitor monitor;

	ReadShopInfoTask(ThreadedDocumentGateway owner, ProgressMonitor monitor, boolean company) {
		this.owner = owner;
		this.monitor = monitor;
		this.company = company;
	}

	@Override
	public void run() {
		try {
			// company selects the company's data over the shop's; result stays null on failure.
			this.result = owner.dao.readShopInfo(company);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in every case so the waiting caller is released.
			this.monitor.finish();
		}
	}

	DataRecord getResult() {
		return result;
	}
}
