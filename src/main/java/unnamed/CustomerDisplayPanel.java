package unnamed;

/**
 * The configuration tab of the customer display: the keys of the [CustomerDisplay] section of the settings file.
 */
class CustomerDisplayPanel extends SectionPanel {

	CustomerDisplayPanel(ConfigDialog dialog, ConnectionControl connection) {
		// Edits the CustomerDisplay section through the given connection settings.
		super(connection, "CustomerDisplay");
	}
}
