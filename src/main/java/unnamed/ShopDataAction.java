package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Edycja danych sklepowych": opens the shop data editor.
 */
class ShopDataAction implements ActionListener {

	final MainAppFrame frame;

	ShopDataAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All editing is done by the frame; this only forwards the menu click.
		frame.openShopEditor();
	}
}
