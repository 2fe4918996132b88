package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Urządzenia": opens the settings of the POS printer device.
 */
class DeviceListAction implements ActionListener {

	final MainAppFrame frame;

	DeviceListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Opens only the POS printer settings; the event's contents are not read.
		frame.openPrinterSettings();
	}
}
