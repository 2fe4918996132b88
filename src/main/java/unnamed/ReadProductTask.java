package unnamed;

/**
 * Reads the stored record of one product; a product not stored is the failure.
 */
class ReadProductTask extends ProductTask {
	DataRecord result;
	private final ConfigScope productRef;

	ReadProductTask(ProductManager owner, ConfigScope productRef, ProgressMonitor pm) {
		super(owner, pm);
		this.productRef = productRef;
	}

	@Override
	void execute() throws DatabaseException {
		this.result = this.owner.store.readRecord(this.productRef);
		// A missing product becomes ProductLookupException, so result is never null once execute
		// returns.
		if (this.result == null) {
			throw new ProductLookupException("Nie ma towaru o id: " + this.productRef);
		}
	}
}
