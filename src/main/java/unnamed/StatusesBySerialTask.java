package unnamed;

import java.util.HashMap;

/**
 * Reads the stock of each of the serial numbers; none stored is the error.
 */
class StatusesBySerialTask extends ProductTask {
	/**
	 * Null until execute has run.
	 */
	HashMap<String, Amount> result;
	private final String[] serialNumbers;

	StatusesBySerialTask(ProductManager owner, String[] serialNumbers, ProgressMonitor pm) {
		super(owner, pm);
		this.serialNumbers = serialNumbers;
	}

	@Override
	void execute() throws DatabaseException {
		// Replaces any earlier result.
		this.result = this.owner.store.readStockBySerialNumbers(this.serialNumbers);
	}
}
