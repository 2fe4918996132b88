package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz reguł systemu PC-Loyalty": opens the loyalty rules dialog.
 */
class LoyaltyRulesReportAction implements ActionListener {

	final MainAppFrame frame;

	LoyaltyRulesReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.openLoyaltyDialog();
	}
}
