package unnamed;

/**
 * Where an automatic panel goes after a product button was touched: stays, one panel back, or back to the first panel.
 */
public enum AfterAction {
	/**
	 * None keeps the panel; PanelBackToTop returns to the first panel.
	 */
	None, PanelBack, PanelBackToTop
}
