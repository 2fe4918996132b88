package unnamed;

/**
 * What an entry of an automatic panel is: a product or a sub-panel.
 */
public enum EntryType {
	/**
	 * Renaming a constant changes what name() returns and what valueOf() accepts.
	 */
	Item, SubPanelAuto
}
