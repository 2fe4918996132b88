package unnamed;

/**
 * Checks whether an amount of one product can be taken for a sale; with unlocking set, it can
 * even when the stock does not cover it.
 */
class LockStatusTask extends ProductTask {
	/**
	 * Null until execute() has finished without a DatabaseException.
	 */
	Boolean result;
	private final ConfigScope productRef;
	private final Amount amount;
	/**
	 * Passed on as is; true takes the lock even when stock is short.
	 */
	private final boolean unlocking;

	LockStatusTask(ProductManager owner, ConfigScope productRef, Amount amount, boolean unlocking, ProgressMonitor pm) {
		super(owner, pm);
		this.productRef = productRef;
		this.amount = amount;
		this.unlocking = unlocking;
	}

	@Override
	void execute() throws DatabaseException {
		this.result = this.owner.store.lockStock(this.productRef, this.amount, this.unlocking);
	}
}
