package unnamed;

/**
 * The configuration tab of the traffic light: the keys of the [LightSignaling] section of the settings file.
 */
class TrafficLightPanel extends SectionPanel {

	TrafficLightPanel(ConfigDialog dialog, ConnectionControl connection) {
		// The tab edits only the LightSignaling section, through the connection.
		super(connection, "LightSignaling");
	}
}
