package unnamed;

/**
 * A settings panel that shows its settings in a table; {@link TableBinding} gives its table and
 * model to others. Nothing in the code makes one yet.
 */
class SettingsPanel {

	/** The panel's table and the model it shows now. */
	final SettingsTable binding = new SettingsTable();
}
