package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Stany ilościowo-wartościowe": shows the stock report.
 */
class StockValueReportAction implements ActionListener {

	/**
	 * The window whose report this item opens; set once when the item is made.
	 */
	final MainAppFrame frame;

	StockValueReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored: every trigger shows the same report.
		frame.showStockReport();
	}
}
