package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Sprzedaż towarów": shows the goods sales report.
 */
class SalesReportAction implements ActionListener {

	final MainAppFrame frame;

	SalesReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event itself is not read; the frame decides how the report is shown.
		frame.showSalesReport();
	}
}
