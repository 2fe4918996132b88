package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;

/**
 * Menu item "Serwisy kart płatniczych › Raport zamknięcia dnia" of one card payment service: runs
 * the day-end report on its terminal.
 */
class DailyReportAction implements ActionListener {

	final MainAppFrame frame;
	final ICardPaymentServiceInfo service;

	DailyReportAction(MainAppFrame frame, ICardPaymentServiceInfo service) {
		this.frame = frame;
		this.service = service;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The menu event is not read: the service's name picks the editor, opened for the day-end
		// report.
		frame.openCardPaymentEditor(service.getName(), ICardPaymentEditor.CP_Direction.CPD_DayReport);
	}
}
