package unnamed;

/**
 * A line of a warehouse document one {@link StockDocument} is made of; nothing in the code
 * implements one yet.
 */
interface LineItem {
}
