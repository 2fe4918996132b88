package unnamed;

/**
 * Finds what a key names ({@link ResultResolver}, over a {@link LookupContext}), and the references
 * of a name or of a function's keyword. Nothing in the code asks one yet.
 */
interface MessageLookup {

	/** What the key names; null when nothing does. */
	LookupResult lookup(String key) throws LookupException2;

	/** The reference the name gives; null when it gives none. */
	LookupRef lookupRef(String ref);

	/** The reference the function's keyword gives; null when it gives none. */
	LookupRef lookupRef(String functionName, String keyword);
}
