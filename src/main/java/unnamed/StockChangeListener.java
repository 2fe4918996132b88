package unnamed;

/**
 * Forwards product change events into the manager's cache of the products of each barcode.
 */
class StockChangeListener implements ChangeListener2 {
	final ProductManager owner;

	StockChangeListener(ProductManager owner) {
		this.owner = owner;
	}

	@Override
	public DataKind getKind() {
		return DataKind.PRODUCT;
	}

	@Override
	public void onChange(ChangeEvent2 event, boolean remote) {
		// The remote flag is ignored: local and remote changes update the cache the same way.
		this.owner.cache.handleCodeChange(event);
	}
}
