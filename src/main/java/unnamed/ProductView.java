package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A product as the sale and the product lists show it: its id, name and default barcode; a
 * product read whole ({@link GroupViews#create(DataRecord, boolean, Amount, MeasureUnit, ArrayList,
 * Locale, String)}) also carries its stored record, whether its stock is controlled and the stock
 * level, its measure unit, the names and codes of its category values, the locale and the date
 * label.
 */
public class ProductView {

	ConfigScope id;
	String name;
	String barcode;
	private DataRecord record;
	private boolean stockControlled;
	/**
	 * Starts at zero, so a view made from a list row reports no stock rather than null.
	 */
	private Amount stock = Amounts.ZERO;
	private MeasureUnit unit;
	private List<String[]> categories = new ArrayList<String[]>();
	private Locale locale;
	private String label;

	/**
	 * For list rows: record, unit and locale stay null, and categories stays empty.
	 */
	ProductView() {
	}

	/**
	 * @param categories the name of each of the product's category values with its category's code
	 */
	ProductView(DataRecord record, boolean stockControlled, Amount stock, MeasureUnit unit,
			ArrayList<String[]> categories, Locale locale, String label) {
		// The list fields are copied from the record, so the getters answer alike for both kinds
		// of view.
		this.id = record.getScope("ProductId");
		this.name = record.getString("Name");
		this.barcode = record.getString("Barcode");
		this.record = record;
		this.stockControlled = stockControlled;
		this.stock = stock;
		this.unit = unit;
		// The list is kept as passed, not copied.
		this.categories = categories;
		this.locale = locale;
		this.label = label;
	}

	public ConfigScope getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The product's default barcode.
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * The stored record; null for a view made from a list row.
	 */
	public DataRecord getRecord() {
		return record;
	}

	/**
	 * The stock level; zero when the stock is not controlled.
	 */
	public Amount getStock() {
		return stock;
	}
}
