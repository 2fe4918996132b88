package unnamed;

/**
 * Keeps the warehouse the stock documents it manages are made in ({@link InventoryDocument} takes
 * it); nothing in the code makes one yet.
 */
class DocumentManager {

	/**
	 * Kept as given and read directly by package code.
	 */
	final ConfigScope warehouse;

	DocumentManager(ConfigScope warehouse) {
		this.warehouse = warehouse;
	}
}
