package unnamed;

/**
 * The owner a {@link KeyComparator} is made for; the comparison asks nothing of it. Nothing in the
 * code implements one yet.
 */
interface SortContext {
}
