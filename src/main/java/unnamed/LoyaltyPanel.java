package unnamed;

import java.awt.Component;

/**
 * The configuration tab of the loyalty systems: the keys of the [Loyalty] section of the settings file.
 */
class LoyaltyPanel extends SectionPanel {

	/**
	 * Only the connection and the section name are used; the other arguments aren't kept.
	 */
	LoyaltyPanel(ConfigDialog dialog, ConnectionControl connection, ButtonFactory buttonFactory, ChangeTracker changes, ActivityLogger logger, Component parent) {
		super(connection, "Loyalty");
	}
}
