package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz towarów": opens the product list editor.
 */
class ProductListAction implements ActionListener {

	final MainAppFrame frame;

	ProductListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Action listeners run on the Swing event thread, so the editor is opened from there.
		frame.openProductListEditor();
	}
}
