package unnamed;

/**
 * Updates a line of a frozen bill on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class UpdateFrozenItemTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final DataRecord item;
	private final ProgressMonitor monitor;

	UpdateFrozenItemTask(ThreadedDocumentGateway owner, DataRecord item, ProgressMonitor monitor) {
		this.owner = owner;
		this.item = item;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.updateFrozenItem(item);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime errors are wrapped so the caller checks a single field. The finally block
			// finishes the monitor on every path, which lets a waiting caller go on.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			this.monitor.finish();
		}
	}
}
