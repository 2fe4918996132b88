package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Rozchód wewnętrzny": opens the comment list of internal outflows.
 */
class InternalOutflowAction implements ActionListener {

	final MainAppFrame frame;

	InternalOutflowAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the event dispatch thread; the item keeps no state of its own.
		frame.openDomesticReleasePanel();
	}
}
