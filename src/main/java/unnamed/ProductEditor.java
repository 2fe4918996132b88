package unnamed;

/**
 * The product being edited, saved through {@link ProductLookup#saveProduct(ProductEditor)}:
 * it gives the record to store and takes back the id and record the store gave it.
 */
public interface ProductEditor {

	/**
	 * saveProduct reads this record, then hands back the id and the stored record through the
	 * setters.
	 */
	DataRecord getRecord();

	void setProductId(ConfigScope productId);

	void setRecord(DataRecord record);
}
