package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz form płatności": opens the payment form editor.
 */
class PaymentFormListAction implements ActionListener {

	final MainAppFrame frame;

	PaymentFormListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not used; opening the editor is left to the frame.
		frame.openPaymentFormEditor();
	}
}
