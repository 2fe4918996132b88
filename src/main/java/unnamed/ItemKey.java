package unnamed;

/**
 * The key of a sub-panel entry of an automatic panel: the store source that fills the sub-panel.
 * Its text is the action of the sub-panel's button, read back by {@link PanelRef#parse}.
 */
public final class ItemKey {

	final String source;

	public ItemKey(String source) {
		this.source = source;
	}

	/**
	 * The bare source is returned, so the button's action reads back to this same key.
	 */
	@Override
	public String toString() {
		return source;
	}
}
