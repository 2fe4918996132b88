package unnamed;

/**
 * Finds the products with a batch expiring from the first date to the second; none is the error.
 */
class FindByParamsTask extends ProductTask {
	ConfigScope[] result;
	/**
	 * typeProfile is the start of the expiry range, and expiryProfile is its end.
	 */
	private final DateFormatter typeProfile;
	private final DateFormatter expiryProfile;

	FindByParamsTask(ProductManager owner, DateFormatter typeProfile, DateFormatter expiryProfile, ProgressMonitor pm) {
		super(owner, pm);
		this.typeProfile = typeProfile;
		this.expiryProfile = expiryProfile;
	}

	@Override
	void execute() throws DatabaseException {
		// The order matters: the store takes the range's start before its end.
		this.result = this.owner.store.findProductsByBatchExpiry(this.typeProfile, this.expiryProfile);
	}
}
