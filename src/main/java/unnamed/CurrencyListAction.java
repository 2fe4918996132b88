package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz walut": opens the currency editor.
 */
class CurrencyListAction implements ActionListener {

	final MainAppFrame frame;

	CurrencyListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame decides how the editor opens; the event's details are ignored.
		frame.openCurrencyEditor();
	}
}
