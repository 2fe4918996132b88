package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz jednostek miary". MainAppFrame has no method for this job, so the item does
 * nothing.
 */
class UnitListAction implements ActionListener {

	final MainAppFrame frame;

	UnitListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
