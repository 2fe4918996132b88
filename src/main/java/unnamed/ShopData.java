package unnamed;

/**
 * The shop's data kept at the station: the shop's description and its recorded transactions.
 * Implemented by the database area.
 */
public interface ShopData {

	/**
	 * The one description record of the shop, not tied to any transaction.
	 */
	ShopInfo getShopInfo();

	/**
	 * The record of a transaction, or null when the shop data holds none under that id.
	 */
	DataRecord find(ConfigScope transactionId, boolean reload) throws DatabaseException;
}
