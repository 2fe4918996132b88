package unnamed;

/**
 * The data behind the panels: the entries that fill an automatic panel, and which panels are hidden.
 */
public interface PanelStore {

	/** Reads again what the entries are made from. */
	void reload();

	/** Whether buttons leading to this panel are left out. */
	boolean isHidden(PanelNode panel);

	/** The entries of the automatic panel filled from this source. */
	Iterable<PanelEntry> getEntries(String source) throws ConfigException;
}
