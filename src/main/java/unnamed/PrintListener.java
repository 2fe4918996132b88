package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints the document only for pay-in and pay-out, matching when the button is shown.
 */
class PrintListener implements ActionListener {
	final PaymentDocumentView view;

	PrintListener(PaymentDocumentView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ((this.view.document.type() != DocumentType.PAY_IN)
				&& (this.view.document.type() != DocumentType.PAY_OUT)) {
			return;
		}

		AppSettings.printer().print(this.view.document.printable());
	}
}
