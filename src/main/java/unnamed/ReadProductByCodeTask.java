package unnamed;

/**
 * Builds the view of the first product with the barcode; no product with it is the error.
 */
class ReadProductByCodeTask extends ProductTask {
	ProductView result;
	private final String code;

	ReadProductByCodeTask(ProductManager owner, String code, ProgressMonitor pm) {
		super(owner, pm);
		this.code = code;
	}

	@Override
	void execute() throws DatabaseException {
		// Only the first match is used; other products with the same code are ignored.
		this.result = ReadProductItemTask.view(this.owner, this.owner.store.findProductsByCode(this.code)[0]);
	}
}
