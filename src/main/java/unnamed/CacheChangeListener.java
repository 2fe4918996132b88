package unnamed;

/**
 * Forwards product change events into the manager's cached product rows.
 */
class CacheChangeListener implements ChangeListener2 {
	final ProductManager owner;

	CacheChangeListener(ProductManager owner) {
		this.owner = owner;
	}

	@Override
	public DataKind getKind() {
		// Product changes are the kind this listener declares.
		return DataKind.PRODUCT;
	}

	@Override
	public void onChange(ChangeEvent2 event, boolean remote) {
		// Local and remote changes are applied alike.
		this.owner.cache.handleChange(event);
	}
}
