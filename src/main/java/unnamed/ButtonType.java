package unnamed;

/**
 * What a panel button does: sells a product (then stays, goes one panel back or back to the first panel) or opens a sub-panel (filled from the store, or defined by hand).
 */
public enum ButtonType {
	/**
	 * The three Item kinds differ only in which panel shows after the sale.
	 */
	Item, ItemAndBack, ItemAndBackToTop, SubPanelAuto, SubPanelManual
}
