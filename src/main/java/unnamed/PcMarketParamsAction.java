package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Parametry importowane z PC-Market": opens the imported configuration.
 */
class PcMarketParamsAction implements ActionListener {

	final MainAppFrame frame;

	PcMarketParamsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This only delegates to the frame, whatever the event.
		frame.openImportConfigDialog();
	}
}
