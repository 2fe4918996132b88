package unnamed;

/**
 * A reference that a {@link MessageLookup} gives for a name or a function's keyword.
 */
interface LookupRef {
}
