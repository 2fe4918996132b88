package unnamed;

/**
 * Description of the shop (name, address, tax number) as the database stores it. Implemented by
 * the database area.
 */
public interface ShopInfo {

	/** The shop's options, passed to the lists and documents that show the shop. */
	String[] getOptions();

	DataRecord toRecord();

	/** The shop's number, as document numbers carry it (ShopNumber); empty when not set. */
	default String getShopNumber() {
		DataRecord record = toRecord();
		return record != null && record.hasText("ShopNumber") ? String.valueOf(record.getValue("ShopNumber")).trim() : "";
	}

	/** The shop's number in the waste register (BDO), printed on documents; empty when not set. */
	default String getBDO() {
		DataRecord record = toRecord();
		return record != null && record.hasText("Bdo") ? record.getString("Bdo").trim() : "";
	}
}
