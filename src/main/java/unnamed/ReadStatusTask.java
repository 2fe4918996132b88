/*
 * Stores in result one product's stock quantity, read from the owner's store when execute runs.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Reads the quantity of one product in stock.
 */
class ReadStatusTask extends ProductTask {
	BigDecimal result;
	private final ConfigScope productRef;

	ReadStatusTask(ProductManager owner, ConfigScope productRef, ProgressMonitor pm) {
		super(owner, pm);
		this.productRef = productRef;
	}

	@Override
	void execute() throws DatabaseException {
		// Whatever readStock returns, null included, is stored as is; unlike ReadProductTask, no
		// check for a missing product is made.
		this.result = this.owner.store.readStock(this.productRef);
	}
}
