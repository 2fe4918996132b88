package unnamed;

import javax.swing.JButton;

/**
 * Makes the Swing button that shows a panel button.
 */
public interface ItemFactory {

	/**
	 * Called for each panel button that needs a Swing button.
	 */
	JButton createButton(ItemButton item);
}
