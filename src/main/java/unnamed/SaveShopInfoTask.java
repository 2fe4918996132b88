package unnamed;

/**
 * Saves the data of the shop on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveShopInfoTask implements Runnable {
	final ThreadedDocumentGateway owner;
	/**
	 * There is no result to read here: error still null after the monitor finishes means the shop
	 * data was saved.
	 */
	DatabaseException error;
	private final ShopInfo shopInfo;
	private final ProgressMonitor monitor;

	SaveShopInfoTask(ThreadedDocumentGateway owner, ShopInfo shopInfo, ProgressMonitor monitor) {
		this.owner = owner;
		this.shopInfo = shopInfo;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.dao.saveShopInfo(shopInfo.toRecord());
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished even after a failure.
			this.monitor.finish();
		}
	}
}
