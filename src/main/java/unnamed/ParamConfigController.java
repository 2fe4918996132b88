package unnamed;

import pl.com.galnolix.pcpos7.application.main.MainController;

/**
 * Sterownik widoku stanowiska konfiguracji parametrów: it sells nothing, so it never holds bills,
 * and it edits the parameters of its own database.
 */
class ParamConfigController implements MainController {

	private final MainAppFrame frame;

	ParamConfigController(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean isServerMode() {
		return false;
	}

	@Override
	public boolean areAllTabsClosed() {
		return frame.getTabCount() == 0;
	}
}
