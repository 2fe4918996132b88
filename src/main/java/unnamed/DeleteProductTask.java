package unnamed;

/**
 * Deletes one product with its barcodes, categories and attributes.
 */
class DeleteProductTask extends ProductTask {
	private final ConfigScope productRef;

	DeleteProductTask(ProductManager owner, ConfigScope productRef, ProgressMonitor pm) {
		super(owner, pm);
		this.productRef = productRef;
	}

	@Override
	void execute() throws DatabaseException {
		// Goes through the owner's store; the reference was fixed when the task was made.
		this.owner.store.deleteProduct(this.productRef);
	}
}
