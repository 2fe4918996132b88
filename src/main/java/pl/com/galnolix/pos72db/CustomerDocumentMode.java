package pl.com.galnolix.pos72db;

/**
 * How a line copied from a customer order is cut to the stock available: decreaseQuantityItem
 * takes the available quantity, onlyAvailableItems drops a line that is short.
 */
public enum CustomerDocumentMode {
	/**
	 * The constant names are used as they stand. Renaming them changes name() and valueOf().
	 */
	decreaseQuantityItem, onlyAvailableItems
}
