package unnamed;

/**
 * Saves one product record; a field of the record not of its type is the data error.
 */
class SaveProductTask extends ProductTask {
	DataRecord result;
	DataException dataError;
	private final DataRecord record;

	SaveProductTask(ProductManager owner, DataRecord record, ProgressMonitor pm) {
		super(owner, pm);
		this.record = record;
	}

	@Override
	void execute() throws DatabaseException {
		// Only a RecordException becomes dataError. A DatabaseException still propagates out of
		// execute, with result left null.
		try {
			this.result = this.owner.store.saveProduct(this.record);
		} catch (RecordException e) {
			this.dataError = new DataException(e.getMessage(), e);
		}
	}
}
