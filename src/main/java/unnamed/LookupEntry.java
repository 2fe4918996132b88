package unnamed;

/**
 * An entry of a {@link LookupContext}, found by its key.
 */
interface LookupEntry extends LookupResult {
}
