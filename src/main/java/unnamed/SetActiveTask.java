/*
 * A ProductTask that keeps one product reference and flag, and applies them through its owner's
 * store when it runs.
 */
package unnamed;

/**
 * Switches one product active or inactive.
 */
class SetActiveTask extends ProductTask {
	private final ConfigScope productRef;
	private final boolean active;

	SetActiveTask(ProductManager owner, ConfigScope productRef, boolean active, ProgressMonitor pm) {
		super(owner, pm);
		this.productRef = productRef;
		this.active = active;
	}

	@Override
	void execute() throws DatabaseException {
		// A DatabaseException from the store is not caught here; it reaches execute's caller.
		this.owner.store.setProductActive(this.productRef, this.active);
	}
}
