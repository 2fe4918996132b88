package unnamed;

/**
 * The screen the panels are shown on; the gastronomy room and canteen layouts show fewer controls.
 */
public enum LayoutMode {
	/**
	 * CardPanels shows every control; the other two show fewer.
	 */
	CardPanels, GastroRoom, Canteen
}
