package unnamed;

import java.util.HashSet;

/**
 * Reads the products whose labels are not printed since they were last saved.
 */
class ReadNoPrintLabelTask extends ProductTask {
	HashSet<ConfigScope> result;

	ReadNoPrintLabelTask(ProductManager owner, ProgressMonitor pm) {
		super(owner, pm);
	}

	@Override
	void execute() throws DatabaseException {
		// The set comes straight from the store; null until execute runs.
		this.result = this.owner.store.readProductsWithoutLabel();
	}
}
