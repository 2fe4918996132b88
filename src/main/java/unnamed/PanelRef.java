package unnamed;

/**
 * The store source a sub-panel button opens, read from the button's action (the text of an
 * {@link ItemKey}).
 */
public final class PanelRef {

	final String source;

	private PanelRef(String source) {
		this.source = source;
	}

	/** Reads the action of a sub-panel button (its callers handle a configuration error). */
	public static PanelRef parse(String action) throws ConfigException {
		// The whole action is kept as the source. Nothing is checked, so no ConfigException is
		// thrown here.
		return new PanelRef(action);
	}
}
