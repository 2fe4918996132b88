package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.LocalSettings;
import pl.com.galnolix.pcpos7.application.main.StockService;

/**
 * The products as the product list shows them: the stored products the repository's cache keeps,
 * each read whole with its default barcode, its prices of the station's price levels, its VAT
 * rate, measure unit and group (by their ids) and its stock. An editable table saves a product
 * with its barcode and deletes one through the repository; the stock is only shown.
 */
public class ProductTable implements ProductListSource {

	/** The column of the stock, read from the stock service. */
	static final String STOCK = "Stock";

	private final ProductLookup products;
	private final ProductCache cache;
	private final LocalSettings priceSettings;
	private final StockService stockSettings;
	private final boolean showDeleted;
	private final boolean editable;

	/**
	 * @param showDeleted whether inactive products are shown too
	 */
	public ProductTable(ProductLookup products, ProductCache cache, LocalSettings priceSettings,
			StockService stockSettings, boolean showDeleted, boolean editable) {
		this.products = products;
		this.cache = cache;
		this.priceSettings = priceSettings;
		this.stockSettings = stockSettings;
		this.showDeleted = showDeleted;
		this.editable = editable;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_towarow");
	}

	@Override
	public String[] getColumns() {
		List<String> columns = new ArrayList<String>();
		columns.add("Name");
		columns.add("Barcode");
		// There is one price column per price level, numbered from 1. With three levels the
		// columns are Price1, Price2 and Price3. saveRow reads the same names.
		for (int level = 1; level <= priceSettings.getPriceLevels(); level++) {
			columns.add("Price" + level);
		}
		columns.add("VatRateId");
		columns.add("UnitNameId");
		columns.add("GroupId");
		columns.add(STOCK);
		return columns.toArray(new String[columns.size()]);
	}

	@Override
	public List<DataRecord> readRows() throws Exception {
		List<ConfigScope> ids = new ArrayList<ConfigScope>();
		for (int i = 0; i < cache.size(); i++) {
			DataRecord product = cache.get(i);
			// A row the cache marks deleted is skipped. Inactive products show only with
			// showDeleted, and a product with no IsActive value counts as active.
			if (!cache.isDeleted(i) && (showDeleted || !product.hasValue("IsActive") || product.getBoolean("IsActive"))) {
				ids.add(product.getScope("ProductId"));
			}
		}
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// The cache gives only the ids; each product is read again whole, and one the lookup
		// returns as null is left out.
		for (DataRecord product : products.getProductRecords(ids.toArray(new ConfigScope[ids.size()]))) {
			if (product != null) {
				DataStruct row = DataConverter.toStruct(product);
				// The stock is looked up per product and only shown; saveRow never writes it.
				row.put(STOCK, stockSettings.getStock(product.getScope("ProductId")));
				rows.add(row);
			}
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Saves the product of the row: its name and barcode, the prices, VAT rate, unit and group
	 * given (as numbers), under its id when it has one.
	 */
	@Override
	public void saveRow(DataRecord row) throws Exception {
		DataStruct product = new DataStruct();
		// Without a ProductId the saved record carries no id.
		if (row.hasText("ProductId")) {
			product.put("ProductId", row.getScope("ProductId"));
		}
		product.put("Name", row.getString("Name"));
		if (row.hasText("Barcode")) {
			// Surrounding spaces are cut off; a barcode without text is not put in the record at
			// all.
			product.put("Barcode", row.getString("Barcode").trim());
		}
		for (int level = 1; level <= priceSettings.getPriceLevels(); level++) {
			if (row.hasText("Price" + level)) {
				// A price level whose field has no text is left out of the record rather than
				// saved as zero.
				product.put("Price" + level, row.getDecimal("Price" + level));
			}
		}
		for (String id : new String[] {"VatRateId", "UnitNameId", "GroupId"}) {
			if (row.hasText(id)) {
				// The ids go in as integers; an empty field leaves the value out.
				product.put(id, row.getInteger(id));
			}
		}
		// The wrapper lets the store hand back the record it saved.
		products.saveProduct(new EditedProduct(product));
	}

	@Override
	public void deleteRow(DataRecord row) throws Exception {
		products.deleteProduct(row.getScope("ProductId"));
	}

	/**
	 * The product the list saves: its record, given the id and record the store returns.
	 */
	private static final class EditedProduct implements ProductEditor {

		private DataRecord record;

		EditedProduct(DataRecord record) {
			this.record = record;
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
}
