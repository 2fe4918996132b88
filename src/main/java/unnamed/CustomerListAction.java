package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz klientów": opens the customer list editor.
 */
class CustomerListAction implements ActionListener {

	final MainAppFrame frame;

	CustomerListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame decides how the editor opens; the event's details are ignored.
		frame.openCustomerListEditor();
	}
}
