package unnamed;

import java.util.List;

/**
 * Builds the list views of several products; products that cannot be read are left out.
 */
class ReadProductsByIdsTask extends ProductTask {
	List<ProductView> result;
	private final List<ConfigScope> productRefs;

	ReadProductsByIdsTask(ProductManager owner, List<ConfigScope> productRefs, ProgressMonitor pm) {
		super(owner, pm);
		this.productRefs = productRefs;
	}

	@Override
	void execute() throws DatabaseException {
		// The list comes from buildProductViews as is; nothing here keeps it one-to-one with
		// productRefs.
		this.result = this.owner.buildProductViews(this.productRefs);
	}
}
