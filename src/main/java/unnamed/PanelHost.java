package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The touch product-button panels as their owner sees them ({@link CardPanelsManager}): the panel
 * and search components to place, and the calls that move, resize and refresh them.
 */
public interface PanelHost {

	/** Reloads the data the automatic panels are filled from. */
	void refresh();

	/** The search text field, or null when the panels have no search. */
	JTextField getSearchField();

	/** Fits the shown panel to the view's new size (null: the current size of the view). */
	void onResize(Dimension viewPortSize);

	/** The panel with the buttons and the navigation buttons under them. */
	JPanel getMainPanel();

	/** The search row (label, field, control), or null when the panels have no search. */
	JPanel getSearchPanel();

	/** Goes back to the first panel. */
	void goToTop();

	/** Shows the quantity the next touched product is sold in. */
	void setQuantityText(Amount amount);

	/** Turns the panel canvas's mouse handling on or off. */
	void setMouseListening(boolean value);
}
