package unnamed;

/**
 * The configuration tab of the courier shipments: the keys of the [Courier] section of the settings file.
 */
class CourierPanel extends SectionPanel {

	CourierPanel(ConfigDialog dialog, ConnectionControl connection) {
		// The dialog is not kept; the tab works only on the [Courier] section.
		super(connection, "Courier");
	}
}
