package unnamed;

/**
 * Makes the shop's (or company's) data read from the database.
 */
public final class ShopInfoFactory {

	private ShopInfoFactory() {
	}

	public static ShopInfo create(DataRecord record) {
		// Shop and company records alike become a ShopRecord.
		return new ShopRecord(record);
	}
}
