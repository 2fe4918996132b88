package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Konfiguracja automatycznej aktualizacji". MainAppFrame has no method for this job, so
 * the item does nothing.
 */
class AutoUpdateConfigAction implements ActionListener {

	final MainAppFrame frame;

	AutoUpdateConfigAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
