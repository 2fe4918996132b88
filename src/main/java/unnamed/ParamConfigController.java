package unnamed;

/**
 * Sterownik widoku stanowiska konfiguracji parametrów: it sells nothing, so it never holds bills,
 * and it edits the parameters of its own database. Its buttons go where the sale station's go.
 */
class ParamConfigController extends DefaultController {

	private final MainAppFrame frame;

	ParamConfigController(MainAppFrame frame) {
		super(frame);
		this.frame = frame;
	}

	@Override
	public boolean isServerMode() {
		return false;
	}

	@Override
	public boolean areAllTabsClosed() {
		// All tabs count as closed only when the frame shows none. This station never holds bills
		// that could keep a tab open.
		return frame.getTabCount() == 0;
	}
}
