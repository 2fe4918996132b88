package unnamed;

/**
 * Reads the record of the first of the products that is stored; null when none is.
 */
class FindRecordTask extends ProductTask {
	DataRecord result;
	private final ConfigScope[] productRefs;

	FindRecordTask(ProductManager owner, ConfigScope[] productRefs, ProgressMonitor pm) {
		super(owner, pm);
		this.productRefs = productRefs;
	}

	@Override
	void execute() throws DatabaseException {
		// Stops at the first non-null record; an empty array leaves result null.
		for (int i = 0; i < this.productRefs.length && this.result == null; i++) {
			this.result = this.owner.store.readRecord(this.productRefs[i]);
		}
	}
}
