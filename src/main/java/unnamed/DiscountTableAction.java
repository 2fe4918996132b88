package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Tabela rabatów". MainAppFrame has no method for this job, so the item does nothing.
 */
class DiscountTableAction implements ActionListener {

	final MainAppFrame frame;

	DiscountTableAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
