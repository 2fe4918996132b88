package unnamed;

/**
 * Reads the records of the products with a piece of the serial number; none is the error.
 */
class FindBySerialTask extends ProductTask {
	DataRecord[] result;
	private final String serialNumber;

	FindBySerialTask(ProductManager owner, String serialNumber, ProgressMonitor pm) {
		super(owner, pm);
		this.serialNumber = serialNumber;
	}

	@Override
	void execute() throws DatabaseException {
		// A DatabaseException from the store leaves result null and reaches the caller.
		this.result = this.owner.store.readRecordsBySerialNumber(this.serialNumber);
	}
}
