package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Konfiguracja CEIDG". MainAppFrame has no method for this job, so the item does
 * nothing.
 */
class CeidgConfigAction implements ActionListener {

	final MainAppFrame frame;

	CeidgConfigAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
