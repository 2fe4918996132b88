package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Konfiguracja CEIDG": the access tokens of the customer data import (CEIDG, CEIDG HD,
 * GUS), kept encrypted in the parameter store ({@link CustomerImportDialog}).
 */
class CeidgConfigAction implements ActionListener {

	final MainAppFrame frame;

	CeidgConfigAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is made on each click; none is kept between openings.
		frame.showWindow(new CustomerImportDialog(), true);
	}
}
