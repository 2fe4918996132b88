package unnamed;

import java.awt.Component;

/**
 * The configuration tab of the payment card service: the keys of the [CardService] section of the settings file.
 */
class CardServicePanel extends SectionPanel {

	CardServicePanel(ConfigDialog dialog, Component parent, ConnectionControl connection) {
		// The dialog and parent are not kept. The section name alone selects the keys.
		super(connection, "CardService");
	}
}
