package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Raport użyć promocji PC-Loyalty - reguły": shows the promotion usage report by rules.
 */
class LoyaltyPromoRulesReportAction implements ActionListener {

	final MainAppFrame frame;

	LoyaltyPromoRulesReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The report itself belongs to MainAppFrame; this only forwards the menu click.
		frame.printLoyaltyRulesReport();
	}
}
