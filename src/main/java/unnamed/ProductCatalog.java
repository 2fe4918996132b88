package unnamed;

/**
 * The goods catalogue the station's local database context keeps in memory: assortments, measure
 * units and VAT rates by position, and product ids by code. Its implementation is also the
 * {@link AssortmentProvider} and {@link GroupProvider} of the catalogue's views. The products area
 * implements it.
 */
public interface ProductCatalog {

	/**
	 * Positions given to getAssortment, getMeasureUnit and getVatRate are bounded by the matching
	 * count.
	 */
	int getAssortmentCount();

	Assortment getAssortment(int index);

	int getMeasureUnitCount();

	MeasureUnit getMeasureUnit(int index);

	int getVatRateCount();

	VatRate getVatRate(int index);

	/**
	 * The ids of the products that carry the code (a barcode or a product code).
	 */
	ConfigScope[] findProductIds(String code) throws IdParseException;
}
