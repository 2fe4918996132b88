/*
 * Marks the given products' labels as printed in one store call, run as a ProductTask with its
 * progress monitor.
 */
package unnamed;

import java.util.HashSet;

/**
 * Marks the labels of the products as printed.
 */
class SavePrintLabelTask extends ProductTask {
	private final HashSet<ConfigScope> productRefs;

	SavePrintLabelTask(ProductManager owner, HashSet<ConfigScope> productRefs, ProgressMonitor pm) {
		super(owner, pm);
		this.productRefs = productRefs;
	}

	@Override
	void execute() throws DatabaseException {
		this.owner.store.setLabelsPrinted(this.productRefs);
	}
}
