package unnamed;

/**
 * What a {@link MessageLookup} finds for a key.
 */
interface LookupResult {
}
