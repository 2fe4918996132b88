package unnamed;

/**
 * What a {@link ResultResolver} looks keys up in, and the log it writes the entries found to.
 */
class LookupContext {

	/**
	 * Searched by key; find() returns null for a missing key.
	 */
	final LookupEntries entries;

	final ActivityLogger logger;

	LookupContext(LookupEntries entries, ActivityLogger logger) {
		this.entries = entries;
		this.logger = logger;
	}
}
