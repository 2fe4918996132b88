package unnamed;

/**
 * How a panel gets its buttons: filled from the store through its template, or defined by hand.
 */
public enum PanelType {
	/**
	 * An Auto panel is built from the PanelStore entries of its PanelTemplate's source.
	 */
	Auto, Manual
}
