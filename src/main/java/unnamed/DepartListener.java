/*
 * When the depart button fires, marks the receipt as departed through the delivery service's
 * depart, by receipt number, and then closes the delivery receipt view without forcing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

class DepartListener implements ActionListener {

	final DeliveryReceiptView view;
	final StoredReceipt document;

	DepartListener(DeliveryReceiptView view, StoredReceipt document) {
		this.view = view;
		this.document = document;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AppFlags.services().deliveries().depart(document.number(), true);
		view.close(false);
	}
}
