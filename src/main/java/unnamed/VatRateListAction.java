package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz stawek VAT": opens the VAT rate editor.
 */
class VatRateListAction implements ActionListener {

	final MainAppFrame frame;

	VatRateListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame opens the editor; this listener only passes the click on.
		frame.openVatRatesEditor();
	}
}
