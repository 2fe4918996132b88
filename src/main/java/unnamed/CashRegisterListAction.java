package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz kas". MainAppFrame has no method for this job, so the item does nothing.
 */
class CashRegisterListAction implements ActionListener {

	final MainAppFrame frame;

	CashRegisterListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
