package unnamed;

import java.awt.Component;

/**
 * The configuration tab of the other parameters: the keys of the [General] section of the settings file.
 */
class MiscParamsPanel extends SectionPanel {

	MiscParamsPanel(ConfigDialog dialog, Component parent, ConnectionControl connection) {
		// The string names the section; changing it moves the tab to another section.
		super(connection, "General");
	}
}
