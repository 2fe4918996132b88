package unnamed;

/**
 * Hands the assortment changes of the local storage on to the database's main catalogue.
 */
class AssortmentChangeListener implements ChangeListener2 {
	final ThreadedMiniMarketDatabase owner;

	AssortmentChangeListener(ThreadedMiniMarketDatabase owner) {
		this.owner = owner;
	}

	@Override
	public DataKind getKind() {
		return DataKind.ASSORTMENT;
	}

	@Override
	public void onChange(ChangeEvent2 event, boolean remote) {
		// mainCatalog is read at each change, so the owner must set it before the first event.
		owner.mainCatalog.handleChange(event);
	}
}
