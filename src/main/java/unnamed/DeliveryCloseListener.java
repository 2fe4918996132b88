/*
 * Closes the delivery receipt view without forcing when its OK button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeliveryCloseListener implements ActionListener {

	final DeliveryReceiptView view;

	DeliveryCloseListener(DeliveryReceiptView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.close(false);
	}
}
