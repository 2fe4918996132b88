package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Tabela rabatów": the customers' discount levels of the station's database, in the
 * list window.
 */
class DiscountTableAction implements ActionListener {

	final MainAppFrame frame;

	DiscountTableAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The customer catalog must be a CustomerManager; any other kind makes this cast throw
		// ClassCastException.
		CustomerManager customers = (CustomerManager) AppContext.getInstance().customerCatalog();
		// The table reads and writes the levels through that same manager.
		frame.showWindow(new RecordListWindow(frame, new DiscountLevelTable(customers), false), true);
	}
}
