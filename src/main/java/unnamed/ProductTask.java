package unnamed;

/**
 * One operation of {@link ProductManager} on its data source, run on a worker thread while the
 * caller waits on the monitor. The subclass makes the call in execute() and keeps its result in
 * its own field. A failure of the store, unchecked ones included, is kept in error, and a product
 * not found in failure, for the waiting caller, who reads them after the monitor is finished.
 */
abstract class ProductTask implements Runnable {
	final ProductManager owner;
	final ProgressMonitor monitor;
	DatabaseException error;
	ProductLookupException failure;

	ProductTask(ProductManager owner, ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// The caller reads error and failure only after the monitor is finished, so they are set
		// before finish.
		try {
			execute();
		} catch (DatabaseException e) {
			this.error = e;
		} catch (ProductLookupException e) {
			this.failure = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped, so the caller sees every store failure through error
			// alone.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Released in finally so the caller's wait ends even on failure.
			this.monitor.finish();
		}
	}

	/**
	 * The store call of the task.
	 */
	abstract void execute() throws DatabaseException;
}
