package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Drukuj szablony wydruków › Wydruki tekstowe": prints a text template.
 */
class TextPrintoutsAction implements ActionListener {

	final MainAppFrame frame;

	TextPrintoutsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame does the printing; this item only passes the click on.
		frame.printTextFromTemplate();
	}
}
