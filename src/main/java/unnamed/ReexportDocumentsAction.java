package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Ponowny eksport dokumentów". MainAppFrame has no method for this job, so the item
 * does nothing.
 */
class ReexportDocumentsAction implements ActionListener {

	final MainAppFrame frame;

	ReexportDocumentsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
