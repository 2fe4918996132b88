package unnamed;

import java.util.Map;

/**
 * A product as the REST sync server sends it: its row of table Product, its VAT rate, its
 * descriptions (ItemField) and, for a gastronomy set, the set's elements.
 */
public class ProductItem {

	private final DataStruct record;
	private VatRateRecord vatRate;
	private GastroSet gastroSet;

	public ProductItem(DataRecord record) {
		this.record = DataConverter.toStruct(record);
		// Every ItemField starts as an empty string, so a description never read is "" rather than
		// absent. setInternalFields overwrites these.
		for (ItemField field : ItemField.values()) {
			this.record.put(field.getFieldName(), "");
		}
	}

	public int getProductId() {
		return record.getInteger("ProductId");
	}

	public void setVatRate(VatRateRecord vatRate) {
		this.vatRate = vatRate;
	}

	/**
	 * Takes the descriptions read; null (they could not be read) leaves them empty.
	 */
	public void setInternalFields(Map<ItemField, String> fields) {
		if (fields != null) {
			for (Map.Entry<ItemField, String> field : fields.entrySet()) {
				// Entries with a null key are skipped; a null value is stored as it is.
				if (field.getKey() != null) {
					record.put(field.getKey().getFieldName(), field.getValue());
				}
			}
		}
	}

	/** The set's attributes (description type 7); empty for none. */
	public String getGastroAttribs() {
		// Empty when no attributes were read, because the constructor put "" there.
		return record.getString(ItemField.ifGastroAttribs.getFieldName());
	}

	public GastroSet getGastroSet() {
		return gastroSet;
	}

	public void setGastroSet(GastroSet gastroSet) {
		this.gastroSet = gastroSet;
	}

	/**
	 * The product's fields, the texts never missing, with its VAT rate (Vat) and its set's
	 * elements (GastroSetList) where it has them.
	 */
	public DataStruct toStruct() {
		DataStruct struct = DataConverter.toStruct(record);
		struct.remove("Name");
		struct.put("Name", TextCleaner.clean(record.getString("Name")));
		// AbbrevName is read only if the field exists; otherwise clean gets null.
		struct.put("AbbrevName", TextCleaner.clean(record.hasField("AbbrevName") ? record.getString("AbbrevName") : null));
		// Vat and GastroSetList are left out, not set to null, when they are not given.
		if (vatRate != null) {
			struct.put("Vat", vatRate.toStruct());
		}
		if (gastroSet != null) {
			struct.put("GastroSetList", gastroSet.toStruct());
		}
		return struct;
	}
}
