package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.CashRegister;
import pl.com.galnolix.pcpos7.application.main.CurrentReceipt;

/**
 * The receipt the main window works on: one is open while a receipt tab of the window holds a
 * receipt that is not finished.
 */
public class WindowReceipt implements CurrentReceipt {

	@Override
	public boolean isOpen() {
		MainAppFrame frame = AppSettings.getMainFrame();
		// Before the main window exists, no receipt can be open.
		if (frame == null) {
			return false;
		}
		for (int i = 0; i < frame.getTabCount(); i++) {
			TabPanel tab = frame.getTabContainer().getTabAt(i);
			// Only receipt tabs count. A receipt tab whose isFree is true holds no unfinished
			// receipt.
			if (tab instanceof ReceiptPanel && !((ReceiptPanel) tab).isFree()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public CashRegister getCashRegister() {
		// Read from AppFlags rather than from the window, so it is given even when no window
		// exists.
		return AppFlags.getCashRegister();
	}
}
