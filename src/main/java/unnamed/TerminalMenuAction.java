package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;

/**
 * Menu item "Serwisy kart płatniczych › Inicjalizacja menu" of one card payment service: opens the
 * menu of its terminal.
 */
class TerminalMenuAction implements ActionListener {

	final MainAppFrame frame;
	final ICardPaymentServiceInfo service;

	TerminalMenuAction(MainAppFrame frame, ICardPaymentServiceInfo service) {
		this.frame = frame;
		this.service = service;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The editor is opened by the service's name, so it opens for this item's service;
		// CPD_Menu asks for the terminal menu, not pairing.
		frame.openCardPaymentEditor(service.getName(), ICardPaymentEditor.CP_Direction.CPD_Menu);
	}
}
