/*
 * Closes the order details view without forcing when its OK button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OrderCloseListener implements ActionListener {

	final OrderDetailsView view;

	OrderCloseListener(OrderDetailsView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.close(false);
	}
}
