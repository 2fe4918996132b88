package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * A product an e-document sells that the database lacks, made from the document's line: its name,
 * EAN (the product's barcode) and unit price (price 1), saved through the products store. The line
 * gives no VAT rate and its unit only by name, so the product takes the first VAT rate and the first
 * unit; the line's CN and SKU codes are not kept (the product has no place for them).
 */
class ProductCreator implements ProductEditor {

	private DataRecord record;

	private final DataStruct product = new DataStruct();

	ProductCreator() {
		// The line gives no VAT rate and no unit id, so id 1 of each is used.
		product.put("VatRateId", 1);
		product.put("UnitNameId", 1);
	}

	/** The name. */
	void a(String name) {
		product.put("Name", name);
	}

	/** The EAN. */
	void b(String ean) {
		product.put("Barcode", ean);
	}

	/** The CN code. */
	void c(String cn) {
	}

	/** The SKU. */
	void d(String sku) {
	}

	/** The unit price. */
	void a(Amount unitPrice) {
		product.put("Price1", unitPrice.toBigDecimal());
	}

	/** The unit's name. */
	void e(String unitOfMeasure) {
	}

	/** Saves the product. */
	void a() throws ParameterWriteException {
		// The record is set only here, so getRecord returns null before saving. The store may
		// replace it through setRecord.
		record = product;
		((ProductLookup) AppFlags.getDatabase().getProducts()).saveProduct(this);
	}

	@Override
	public DataRecord getRecord() {
		return record;
	}

	@Override
	public void setProductId(ConfigScope productId) {
	}

	@Override
	public void setRecord(DataRecord record) {
		this.record = record;
	}
}
