package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppEventHandler;

/**
 * The main window's handler of the program's events.
 */
class FrameCashierModel implements AppEventHandler {

	/**
	 * Each handler serves the one window given at construction.
	 */
	private final MainAppFrame frame;

	FrameCashierModel(MainAppFrame frame) {
		this.frame = frame;
	}
}
