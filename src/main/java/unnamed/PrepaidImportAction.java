package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Import kodów doładowań": loads the pre-paid code list.
 */
class PrepaidImportAction implements ActionListener {

	final MainAppFrame frame;

	PrepaidImportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame does all of the loading.
		frame.loadPrepaidList();
	}
}
