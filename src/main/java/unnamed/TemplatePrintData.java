package unnamed;

import java.util.HashMap;

/**
 * The data a print template picked by the operator is printed with (it has no document behind
 * it): the general source ds_General with the shop (name, address, NIP), the date and time now and
 * the operator logged in.
 */
public class TemplatePrintData implements FormDataSource {

	private static final String GENERAL = "ds_General";

	private final HashMap<String, String> values = new HashMap<String, String>();

	public TemplatePrintData(ShopInfo shop, String operator) {
		// Without shop data the shop fields stay unset and read as empty.
		if (shop != null) {
			DocumentFieldFiller.fillShopData(GENERAL, values, shop);
		}
		// One clock reading serves both fields, so the date and time agree.
		DateFormatter now = Clock.now();
		values.put(GENERAL + "_uf_DocDate", now.format("yyyy-MM-dd"));
		values.put(GENERAL + "_uf_DocDateTime", now.format("yyyy-MM-dd HH:mm:ss"));
		values.put(GENERAL + "_uf_DocRightCashierName", operator);
	}

	@Override
	public String getValue(String sourceName, String propertyName) {
		String value = values.get(sourceName + "_" + propertyName);
		// Unknown keys read as empty text rather than null.
		return value == null ? "" : value;
	}

	@Override
	public int getRowCountFor(String sourceName) {
		// Only the general source has rows, exactly one, and its name is matched regardless of
		// case.
		return GENERAL.equalsIgnoreCase(sourceName) ? 1 : 0;
	}
}
