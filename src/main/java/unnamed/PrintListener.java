/*
 * Prints the view's cash movement by its id when the print button fires, and does nothing for
 * documents other than pay-in and pay-out.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintListener implements ActionListener {
	final PaymentDocumentView view;

	PrintListener(PaymentDocumentView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The print call that follows casts the view's buttonFactory to MainAppFrame, so any other
		// factory type throws ClassCastException.
		if ((this.view.document.getType() != OperationMode.PAY_IN)
				&& (this.view.document.getType() != OperationMode.PAY_OUT)) {
			return;
		}

		((MainAppFrame) this.view.buttonFactory).printCashMovement(this.view.document.getId());
	}
}
