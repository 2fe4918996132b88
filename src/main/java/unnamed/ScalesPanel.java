package unnamed;

/**
 * The configuration tab of the scales: the keys of the [Scales] section of the settings file.
 */
class ScalesPanel extends SectionPanel {

	/**
	 * The dialog is not kept; the panel only needs the connection and the section name.
	 */
	ScalesPanel(ConfigDialog dialog, ConnectionControl connection) {
		super(connection, "Scales");
	}
}
