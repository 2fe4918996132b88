package unnamed;

/**
 * The configuration tab of the Fiskaltrust.de service: the keys of the [Fiskaltrust] section of the settings file.
 */
class FiskaltrustPanel extends SectionPanel {

	FiskaltrustPanel(ConfigDialog dialog, ConnectionControl connection) {
		// The section name must match the [Fiskaltrust] section of the settings file.
		super(connection, "Fiskaltrust");
	}
}
