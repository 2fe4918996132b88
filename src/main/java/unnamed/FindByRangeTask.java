package unnamed;

/**
 * Finds the products with a barcode from the first code to the second, only the active ones when
 * isInWork is set; none is the error.
 */
class FindByRangeTask extends ProductTask {
	ConfigScope[] result;
	private final String productCode1;
	private final String productCode2;
	private final boolean isInWork;

	FindByRangeTask(ProductManager owner, String productCode1, String productCode2, boolean isInWork, ProgressMonitor pm) {
		super(owner, pm);
		this.productCode1 = productCode1;
		this.productCode2 = productCode2;
		this.isInWork = isInWork;
	}

	@Override
	void execute() throws DatabaseException {
		// Set only when the store answers; a DatabaseException leaves result null and reaches the
		// caller.
		this.result = this.owner.store.findProductsByCodeRange(this.productCode1, this.productCode2, this.isInWork);
	}
}
