package unnamed;

/**
 * One of a {@link CatalogProduct}'s barcodes (table Barcode) with the name it is sold under by
 * that code (empty for the product's own name).
 */
public class ProductBarcode {

	private final Barcode barcode;
	private final String name;

	ProductBarcode(Barcode barcode, String name) {
		this.barcode = barcode;
		this.name = name;
		// The constructor also writes the name into the given Barcode's shortName.
		barcode.shortName = name;
	}

	/**
	 * Returns the same object as getBarcode.
	 */
	public Barcode getDefinition() {
		return barcode;
	}

	public Barcode getBarcode() {
		return barcode;
	}

	public String getName() {
		return name;
	}
}
