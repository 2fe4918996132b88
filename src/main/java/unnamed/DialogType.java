package unnamed;

/** The kind of a cashier dialog of a fleet operation: a choice from a menu, or a value typed and confirmed. */
public enum DialogType {
	/**
	 * Menu: pick one item; OkCancel: type a value, then confirm or cancel.
	 */
	Menu, OkCancel
}
