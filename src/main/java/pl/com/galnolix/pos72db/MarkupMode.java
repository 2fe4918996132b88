package pl.com.galnolix.pos72db;

/**
 * Whether prices are taken net or gross.
 */
public enum MarkupMode {
	/**
	 * Declared order fixes the ordinals: NET 0, GROSS 1.
	 */
	NET, GROSS
}
