package unnamed;

/**
 * The entries of a {@link LookupContext} by their keys.
 */
interface LookupEntries {

	/** The entry of the key; null when there is none. */
	LookupEntry find(String key);
}
