package unnamed;

/**
 * Reads the description of the set one product is sold as.
 */
class ReadKitTask extends ProductTask {
	String result;
	private final ConfigScope productRef;

	ReadKitTask(ProductManager owner, ConfigScope productRef, ProgressMonitor pm) {
		super(owner, pm);
		this.productRef = productRef;
	}

	@Override
	void execute() throws DatabaseException {
		// result stays null until execute runs; a store failure propagates to ProductTask.
		this.result = this.owner.store.readKit(this.productRef);
	}
}
