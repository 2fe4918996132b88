package unnamed;

/**
 * A panel as the panel provider reads it.
 */
public interface PanelNode {

	/**
	 * This is the name that a sub-panel button's action can give to open this panel.
	 */
	String getName();

	/** Whether the panel is shown at the start, not only opened from a button. */
	boolean isTopLevel();
}
