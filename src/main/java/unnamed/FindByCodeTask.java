package unnamed;

/**
 * Finds the products with the barcode; no product with it is the error.
 */
class FindByCodeTask extends ProductTask {
	/**
	 * This stays null until execute finishes, and then holds whatever the store returned.
	 */
	ConfigScope[] result;
	private final String code;

	FindByCodeTask(ProductManager owner, String code, ProgressMonitor pm) {
		super(owner, pm);
		this.code = code;
	}

	@Override
	void execute() throws DatabaseException {
		this.result = this.owner.store.findProductsByCode(this.code);
	}
}
