package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Raport użyć promocji PC-Loyalty - towary": shows the promotion usage report by goods.
 */
class LoyaltyPromoItemsReportAction implements ActionListener {

	final MainAppFrame frame;

	LoyaltyPromoItemsReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The report itself belongs to MainAppFrame; this only forwards the menu click.
		frame.printLoyaltyGoodsReport();
	}
}
