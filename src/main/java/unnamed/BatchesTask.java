package unnamed;

import java.util.HashMap;

/**
 * Reads the batches of the products, by product id.
 */
class BatchesTask extends ProductTask {
	HashMap<String, DataList> result;
	private final ConfigScope[] productRefs;

	BatchesTask(ProductManager owner, ConfigScope[] productRefs, ProgressMonitor pm) {
		super(owner, pm);
		this.productRefs = productRefs;
	}

	@Override
	void execute() throws DatabaseException {
		// The store's answer becomes the result unchecked, null included.
		this.result = this.owner.store.readBatches(this.productRefs);
	}
}
