package unnamed;

import java.awt.Component;

/**
 * The configuration tab of the stocktaking: the keys of the [Inventory] section of the settings file.
 */
class InventoryPanel extends SectionPanel {

	InventoryPanel(ConfigDialog dialog, Component parent, ConnectionControl connection, ActivityLogger logger) {
		// Must name the same section as InventoryPositionSource.SECTION, which reads ExportFile
		// and RemnantFile.
		super(connection, "Inventory");
	}
}
