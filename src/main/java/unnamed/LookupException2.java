package unnamed;

/**
 * A key that a {@link MessageLookup} could not look up.
 */
class LookupException2 extends Exception {
}
