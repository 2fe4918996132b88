package pl.com.galnolix.pos72db;

/**
 * Filters the database applies to document lists.
 */
public enum DbFilters {
	/**
	 * The only filter there is.
	 */
	DEFAULT
}
