package unnamed;

/**
 * The fields of a product kept as its descriptions (table ProductDescription, by DescType), under
 * the names the REST sync server sends them by.
 */
public enum ItemField {
	ifDescription1("Description1"),
	ifDescription2("Description2"),
	ifDescription3("Description3"),
	ifDescription4("Description4"),
	ifDescription5("Description5"),
	ifKitchenPrinterNumber("KitchenPrinters"),
	ifDishByWeight("DishByWeight"),
	ifZestawJakoReceptura("ZestawJakoReceptura"),
	ifPytacCzyWyslacNaDrukarki("PytacCzyWyslacNaDrukarki"),
	ifGastroAttribs("GastroAttribs");

	/**
	 * This must match the name the sync server sends; the constant's own name is never sent.
	 */
	private final String fieldName;

	ItemField(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
