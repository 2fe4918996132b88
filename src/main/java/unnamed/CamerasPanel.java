package unnamed;

/**
 * The configuration tab of the cameras: the keys of the [Cameras] section of the settings file.
 */
class CamerasPanel extends SectionPanel {

	CamerasPanel(ConfigDialog dialog, ConnectionControl connection) {
		// The dialog argument is not used here.
		super(connection, "Cameras");
	}
}
