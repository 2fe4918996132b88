package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Awaryjne wylogowanie kasjera": logs a chosen cashier out.
 */
class EmergencyCashierLogoutAction implements ActionListener {

	final MainAppFrame frame;

	EmergencyCashierLogoutAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read; every click goes to the frame, which picks the cashier.
		frame.emergencyCashierLogout();
	}
}
