package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz grup kas". MainAppFrame has no method for this job, so the item does nothing.
 */
class CashGroupListAction implements ActionListener {

	final MainAppFrame frame;

	CashGroupListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
