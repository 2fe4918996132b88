package unnamed;

/**
 * The configuration tab of the stocktaking counters (hand-held devices): the keys of the [InventoryCounters] section of the settings file.
 */
class InventoryCountersPanel extends SectionPanel {

	InventoryCountersPanel(ConnectionControl connection, ButtonFactory buttonFactory, ChangeTracker changes) {
		// Only the connection and the section name reach SectionPanel; the other arguments are not
		// kept.
		super(connection, "InventoryCounters");
	}
}
