package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Eksport danych na inwentaryzator". MainAppFrame has no method for this job, so the
 * item does nothing.
 */
class InventoryExportAction implements ActionListener {

	final MainAppFrame frame;

	InventoryExportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
