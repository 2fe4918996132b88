package unnamed;

/**
 * Reads the record of one batch; a batch not stored is the failure.
 */
class BatchProfileTask extends ProductTask {
	DataRecord result;
	private final int batchId;

	BatchProfileTask(ProductManager owner, int batchId, ProgressMonitor pm) {
		super(owner, pm);
		this.batchId = batchId;
	}

	@Override
	void execute() throws DatabaseException {
		this.result = this.owner.store.readBatch(this.batchId);
		if (this.result == null) {
			throw new ProductLookupException("Nie ma profilów parti dla id: " + this.batchId);
		}
	}
}
