package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.MainController;

/**
 * Sterownik widoku zwykłego stanowiska sprzedaży: bills are held on the tabs of the main window.
 */
class DefaultController implements MainController {

	private final MainAppFrame frame;

	DefaultController(MainAppFrame frame) {
		this.frame = frame;
	}

	/** A station on a single database works directly on the server's data. */
	@Override
	public boolean isServerMode() {
		ServerMode mode = AppFlags.getDatabase().getServerMode();
		return mode == ServerMode.PCM72_SINGLEDB || mode == ServerMode.PREMIUM_SINGLEDB;
	}

	/** Every receipt tab is free (holds no open bill). */
	@Override
	public boolean areAllTabsClosed() {
		TabContainer tabs = frame.getTabContainer();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TabPanel tab = tabs.getTabAt(i);
			if (tab instanceof ReceiptPanel && !((ReceiptPanel) tab).isFree()) {
				return false;
			}
		}
		return true;
	}
}
