package unnamed;

/**
 * Builds the view of one product read whole.
 */
class ReadProductItemTask extends ProductTask {
	ProductView result;
	private final ConfigScope productRef;

	ReadProductItemTask(ProductManager owner, ConfigScope productRef, ProgressMonitor pm) {
		super(owner, pm);
		this.productRef = productRef;
	}

	@Override
	void execute() throws DatabaseException {
		// Shares view with ReadProductByCodeTask so both report failures the same way.
		this.result = view(this.owner, this.productRef);
	}

	/**
	 * The view of the product; a failure other than the store's is the product's failure.
	 */
	static ProductView view(ProductManager owner, ConfigScope productRef) throws DatabaseException {
		try {
			// DatabaseException and runtime failures pass through unchanged; only other checked
			// exceptions are wrapped as ProductLookupException.
			return owner.buildProductView(productRef);
		} catch (DatabaseException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ProductLookupException(e.getMessage(), e);
		}
	}
}
