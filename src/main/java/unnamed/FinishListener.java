/*
 * When the finish button fires, calls the delivery service's close with the receipt number and
 * then closes the delivery receipt view without forcing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

class FinishListener implements ActionListener {

	final DeliveryReceiptView view;
	final StoredReceipt document;

	FinishListener(DeliveryReceiptView view, StoredReceipt document) {
		this.view = view;
		this.document = document;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AppFlags.services().deliveries().close(document.number());
		view.close(false);
	}
}
