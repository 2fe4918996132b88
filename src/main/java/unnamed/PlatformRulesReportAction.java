package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz reguł systemu M/platform": opens the M/platform rules.
 */
class PlatformRulesReportAction implements ActionListener {

	final MainAppFrame frame;

	PlatformRulesReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This delegates to the frame whatever the event's source.
		frame.openMplatformRules();
	}
}
