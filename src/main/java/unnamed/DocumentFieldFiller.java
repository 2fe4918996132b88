package unnamed;

import java.util.HashMap;

/**
 * Puts the shop's data into the values of a printout: fields ShopName, ShopAddress and ShopNip of
 * the given data source, each as the shop's record holds it (empty when not filled).
 */
final class DocumentFieldFiller {

	private DocumentFieldFiller() {
	}

	/**
	 * Keys are sourceName + "_uf_" + field: for source "Invoice", the name goes under
	 * "Invoice_uf_ShopName". Entries already under these keys are replaced.
	 */
	static void fillShopData(String sourceName, HashMap<String, String> values, ShopInfo shop) {
		DataRecord record = shop.toRecord();
		// hasText is checked before reading, so a missing or empty field is stored as "", never
		// null.
		values.put(sourceName + "_uf_ShopName", record.hasText("Name") ? record.getString("Name") : "");
		values.put(sourceName + "_uf_ShopAddress", record.hasText("Address") ? record.getString("Address") : "");
		values.put(sourceName + "_uf_ShopNip", record.hasText("Nip") ? record.getString("Nip") : "");
	}

	/** The name the stocktaking printout fills the shop's data by. */
	static void fill(String sourceName, HashMap<String, String> values, ShopInfo shop) {
		fillShopData(sourceName, values, shop);
	}

	/** The name the VAT invoice printout fills the shop's data by. */
	static void putShopFields(String sourceName, HashMap<String, String> values, ShopInfo shop) {
		fillShopData(sourceName, values, shop);
	}
}
