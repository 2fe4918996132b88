package unnamed;

/**
 * Hands the document changes of the local storage on to the database's result cache.
 */
class DocumentChangeListener implements ChangeListener2 {
	final ThreadedMiniMarketDatabase owner;

	DocumentChangeListener(ThreadedMiniMarketDatabase owner) {
		this.owner = owner;
	}

	@Override
	public DataKind getKind() {
		// Only document changes are handed to this listener.
		return DataKind.DOCUMENT;
	}

	@Override
	public void onChange(ChangeEvent2 event, boolean remote) {
		// Local and remote changes go to the cache alike.
		owner.resultCache.handleChange(event);
	}
}
