package unnamed;

/**
 * A product view made field by field from a row of a product list.
 */
public class ProductViewBuilder extends ProductView {

	/**
	 * These setters write ProductView's package fields; the record stays null.
	 */
	public void setId(ConfigScope id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
}
