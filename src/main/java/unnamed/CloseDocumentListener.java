/*
 * Closes the payment document view with force set when its close button fires; a
 * ValidationException from that call is printed, not passed on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDocumentListener implements ActionListener {
	final PaymentDocumentView view;

	CloseDocumentListener(PaymentDocumentView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (false) {
				throw (ValidationException) null;
			}
			this.view.close(true);
		} catch (ValidationException e1) {
			e1.printStackTrace();
		}
	}
}
