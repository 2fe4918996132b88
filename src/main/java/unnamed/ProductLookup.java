package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.com.galnolix.pos72db.ArticleEntry;

/**
 * The products of the program's data source: found by code, serial number, article or external
 * id; read as records or views; saved, activated and deleted; their stock read and locked; their
 * recipes, batches, attributes and label flags. {@link ProductManager} implements it.
 */
public interface ProductLookup extends PosDatabase.RecordStore {

	/**
	 * How the sale treats the stock of products.
	 */
	StockState getStockState();

	boolean isActive();

	/**
	 * The stock level of the product.
	 */
	Amount readStatus(ConfigScope productRef) throws ParameterWriteException;

	/**
	 * Whether the stock covers the amount, or the product is made by a recipe.
	 */
	boolean hasStatus(ConfigScope productRef, Amount amount) throws ParameterWriteException;

	/**
	 * Locks the amount of the product for a sale.
	 *
	 * @return whether the lock was taken
	 */
	boolean lockStatus(ConfigScope productRef, Amount amount, LockMode lockMode) throws ParameterWriteException;

	DataRecord readProductRecord(ConfigScope productRef) throws CategoryStorageException;

	/**
	 * The name the customer price list reads a product by.
	 */
	default DataRecord fetch(ConfigScope productRef) throws ParameterWriteException, CategoryStorageException, DataException {
		// Delegates to readProductRecord; only CategoryStorageException can come from it.
		return readProductRecord(productRef);
	}

	void setProductActive(ConfigScope productRef, boolean active) throws ParameterWriteException;

	/**
	 * The description of the set the product is sold as.
	 */
	String readKit(ConfigScope productRef) throws ParameterWriteException;

	ArrayList<ArticleEntry> readProductsForArticle(int articleId) throws Exception;

	List<ProductView> readProductsByIds(List<CartItem> list) throws CategoryStorageException;

	ProductView readProductItem(ConfigScope productRef) throws CategoryStorageException;

	ProductView readProductByCode(String code) throws CategoryStorageException;

	void saveProduct(ProductEditor editor) throws ParameterWriteException;

	/**
	 * Marks the products as having their labels printed.
	 */
	void savePrintLabelProducts(HashSet<ConfigScope> set) throws ParameterWriteException;

	/**
	 * The products whose labels are not printed since they were last saved.
	 */
	HashSet<ConfigScope> readProductsWithoutPrintLabel() throws ParameterWriteException;

	/**
	 * The products with the barcode.
	 *
	 * @throws CategoryStorageException no product has the code
	 */
	ConfigScope[] getProductsByCode(String code) throws CategoryStorageException;

	ConfigScope[] getProductsByArticle(int articleId);

	/**
	 * The products with a barcode from the first code to the second.
	 */
	ConfigScope[] findProductsByRangePublic(String productCode1, String productCode2, boolean isInWork)
			throws CategoryStorageException;

	/**
	 * The products with a batch expiring from the first date to the second.
	 */
	ConfigScope[] findProducts(DateFormatter typeProfile, DateFormatter expiryProfile) throws CategoryStorageException;

	/**
	 * The stock of each of the serial numbers.
	 */
	HashMap<String, Amount> getStatusesBySerialNumbers(String[] barcodes) throws CategoryStorageException;

	DataRecord[] getProductsBySerialNumber(String sn) throws CategoryStorageException;

	/**
	 * The batches of each product, by the product's id.
	 */
	HashMap<String, DataList> getBatchesForProducts(ConfigScope[] productRefs) throws CategoryStorageException;

	void deleteProduct(ConfigScope productRef) throws ParameterWriteException;

	ProductListSource createProductTable();

	ProductListSource createProductTableFor(boolean forEdit);

	/**
	 * Whether the data source serves products.
	 */
	boolean isProductAvailable();

	DataRecord getProductRecord(ConfigScope productRef);

	/**
	 * The record of the product as on the date.
	 */
	DataRecord getProductRecordScoped(ConfigScope productRef, DateFormatter calendarDate) throws ParameterWriteException;

	DataRecord getSingleProductRecord(ConfigScope productRef) throws ParameterWriteException;

	/**
	 * Finishes the observer once the cache is loaded.
	 */
	void registerObserver(ProgressMonitor observer);

	boolean isStockReady();

	RecipeList readRecipeTemplateList(ArrayList<RecipeRef> recipeRefList, boolean z) throws ParameterWriteException;

	/**
	 * The recipe of the product; null when it has none.
	 */
	RateTable readRecipeTemplate(RecipeRef recipeRef, boolean z) throws ParameterWriteException;

	RateTable readRecipeTemplateWithList(RecipeRef recipeRef, ArrayList<RecipeRef> recipeRefList, boolean z)
			throws ParameterWriteException;

	/**
	 * The product with the id of another system; null when none has it.
	 */
	ConfigScope findProductIdByExternalId(String externalId) throws ParameterWriteException;

	/**
	 * With forced set, locks succeed without asking the store.
	 */
	void setForced(boolean forced);

	DataRecord[] getProductRecords(ConfigScope[] productRefs) throws ParameterWriteException;

	HashMap<Integer, DataRecord> getProductRecordsById(ConfigScope[] productRefs) throws ParameterWriteException;

	/**
	 * The record of the batch.
	 */
	DataRecord getBatchProfile(int batchId) throws CategoryStorageException;

	ArrayList<DataRecord> readProductRecordList(ConfigScope[] listRefs, boolean isLocation, boolean isReplace)
			throws ParameterWriteException;

	HashMap<String, String> readProductAttributes(int productId) throws ParameterWriteException;

	void writeProductAttributes(int productId, HashMap<String, String> attrs) throws ParameterWriteException;

	/**
	 * These short names only delegate to the named methods and behave the same.
	 */
	default Amount a(ConfigScope productRef) throws ParameterWriteException {
		return readStatus(productRef);
	}

	default DataRecord b(ConfigScope productRef) throws CategoryStorageException {
		return readProductRecord(productRef);
	}

	default String c(ConfigScope productRef) throws ParameterWriteException {
		return readKit(productRef);
	}

	default DataRecord g(ConfigScope productRef) throws ParameterWriteException {
		return getSingleProductRecord(productRef);
	}

	default void a(ConfigScope productRef, boolean active) throws ParameterWriteException {
		setProductActive(productRef, active);
	}

	default DataRecord[] b(ConfigScope[] productRefs) throws ParameterWriteException {
		return getProductRecords(productRefs);
	}

	default void a(ProductEditor editor) throws ParameterWriteException {
		saveProduct(editor);
	}

	/** The name the receipt made from a document reads a product's record by. */
	default DataRecord getProduct(ConfigScope productRef) throws ParameterWriteException {
		// Same as g: reads through getSingleProductRecord.
		return getSingleProductRecord(productRef);
	}

	// The names the stocktaking imports (PositionImportTask, RemnantImportTask) call the products by

	/**
	 * The records of the products (of all products when null) with their stock (Quantity) and
	 * default barcode (DefaultBarcode), as a stocktaking adds them.
	 */
	default ArrayList<DataRecord> findProducts(ConfigScope[] productRefs, boolean activeOnly, boolean limited)
			throws Exception {
		// Null means all products. Their ids come from the rows of createProductTable, so every
		// row must carry ProductId.
		if (productRefs == null) {
			List<DataRecord> rows = createProductTable().readRows();
			productRefs = new ConfigScope[rows.size()];
			for (int i = 0; i < productRefs.length; i++) {
				productRefs[i] = rows.get(i).getScope("ProductId");
			}
		}
		ArrayList<DataRecord> records = new ArrayList<DataRecord>();
		for (DataRecord record : readProductRecordList(productRefs, activeOnly, limited)) {
			// Each record makes its own readStatus call, so N products cost N stock reads. A
			// failing read aborts the whole list.
			records.add(withStock(record));
		}
		return records;
	}

	/**
	 * The product's record with its stock (Quantity) and default barcode (DefaultBarcode).
	 */
	default DataRecord withStock(DataRecord product) throws ParameterWriteException {
		DataStruct record = DataConverter.toStruct(product);
		// Quantity is the stock as a BigDecimal, not the Quantity the product record may carry.
		record.put("Quantity", readStatus(product.getScope("ProductId")).toBigDecimal());
		// DefaultBarcode is the product's Barcode value taken as it is, possibly null.
		record.put("DefaultBarcode", product.getValue("Barcode"));
		return record;
	}

	default HashMap<String, DataList> findStocks(ConfigScope[] productRefs) throws CategoryStorageException {
		return getBatchesForProducts(productRefs);
	}

	/**
	 * The retail gross price (Price1) of the product of each barcode; a barcode of no product is
	 * left out.
	 */
	default HashMap<String, Amount> findPrices(String[] barcodes) throws ParameterWriteException {
		HashMap<String, Amount> prices = new HashMap<String, Amount>();
		for (String barcode : barcodes) {
			ConfigScope[] products;
			try {
				// A code with no product throws, and the code is skipped rather than failing the
				// whole lookup.
				products = getProductsByCode(barcode);
			} catch (CategoryStorageException e) {
				continue;
			}
			if (products.length > 0) {
				// With several products on one code, the first one's price is used. For example,
				// code X with products [7, 9] gives Price1 of 7. A code repeated in the input maps
				// to the same entry.
				prices.put(barcode, Amounts.of(getSingleProductRecord(products[0]).getDecimal("Price1")));
			}
		}
		return prices;
	}

	/**
	 * Looks up by barcode.
	 */
	default ConfigScope[] findIdsByCode(String code) throws CategoryStorageException {
		return getProductsByCode(code);
	}

	/**
	 * Looks up by serial number, unlike findIdsByCode, which uses barcodes.
	 */
	default DataRecord[] findByCode(String code) throws CategoryStorageException {
		return getProductsBySerialNumber(code);
	}

	/** The records of the products by their ids, each with its stock (see withStock). */
	default HashMap<Integer, DataRecord> findByIds(ConfigScope[] productRefs) throws ParameterWriteException {
		// The map returned is the one getProductRecordsById built. Values are replaced in place
		// through entry.setValue, which iteration over entrySet allows, and the keys stay
		// unchanged.
		HashMap<Integer, DataRecord> records = getProductRecordsById(productRefs);
		for (java.util.Map.Entry<Integer, DataRecord> entry : records.entrySet()) {
			entry.setValue(withStock(entry.getValue()));
		}
		return records;
	}
}
