package unnamed;

/**
 * The configuration tab of the cash drawer: the keys of the [CashDrawer] section of the settings file.
 */
class CashDrawerPanel extends SectionPanel {

	/**
	 * The dialog argument is not kept; only the connection and the section name reach
	 * SectionPanel.
	 */
	CashDrawerPanel(ConfigDialog dialog, ConnectionControl connection) {
		// The name must match the section header [CashDrawer] of the settings file, or the tab
		// shows other keys.
		super(connection, "CashDrawer");
	}
}
