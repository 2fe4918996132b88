package unnamed;

import java.awt.Point;

/**
 * A button of a panel.
 */
public interface PanelItem {

	/**
	 * The type of the button.
	 */
	ButtonType getButtonType();

	/** The label of the button. */
	String getText();

	/** The product code, or the name or key of the panel the button opens. */
	String getAction();

	/** The top-left cell of the button in the panel's grid, or null while not yet placed. */
	Point getPosition();
}
