package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Konfiguracja usług gastronomicznych". MainAppFrame has no method for this job, so the
 * item does nothing.
 */
class GastronomyConfigAction implements ActionListener {

	final MainAppFrame frame;

	GastronomyConfigAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
