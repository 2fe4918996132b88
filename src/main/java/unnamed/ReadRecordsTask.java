package unnamed;

/**
 * Reads the records of the products, one for each in their order; null for one not stored.
 */
class ReadRecordsTask extends ProductTask {
	DataRecord[] result;
	private final ConfigScope[] productRefs;

	ReadRecordsTask(ProductManager owner, ConfigScope[] productRefs, ProgressMonitor pm) {
		super(owner, pm);
		this.productRefs = productRefs;
	}

	@Override
	void execute() throws DatabaseException {
		// One slot per ref in the same order; a ref not stored leaves null in its slot instead of
		// failing.
		DataRecord[] records = new DataRecord[this.productRefs.length];
		for (int i = 0; i < records.length; i++) {
			records[i] = this.owner.store.readRecord(this.productRefs[i]);
		}
		// Assigned only after every read, so a failure midway leaves result untouched.
		this.result = records;
	}
}
