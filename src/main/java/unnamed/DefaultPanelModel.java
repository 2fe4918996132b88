package unnamed;

/**
 * The table and receipt panels of the main window, as the table dialog shows them.
 */
class DefaultPanelModel implements PanelModel {

	/**
	 * The main window whose panels this model reports.
	 */
	private final MainAppFrame frame;

	DefaultPanelModel(MainAppFrame frame) {
		this.frame = frame;
	}
}
