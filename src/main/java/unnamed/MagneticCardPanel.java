package unnamed;

import java.awt.Component;

/**
 * The configuration tab of the magnetic card readers: the keys of the [MagneticCardReader] section of the settings file.
 */
class MagneticCardPanel extends SectionPanel {

	MagneticCardPanel(ConfigDialog dialog, Component parent, ConnectionControl connection) {
		// The dialog and parent are not kept. The tab shows the MagneticCardReader section through
		// SectionPanel.
		super(connection, "MagneticCardReader");
	}
}
