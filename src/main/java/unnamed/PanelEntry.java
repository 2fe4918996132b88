package unnamed;

/**
 * An entry of an automatic panel as the store gives it: a product (its key is the product code the
 * button sells) or a sub-panel (its key is an {@link ItemKey} or the name of a panel).
 */
public class PanelEntry {

	private final EntryType type;
	private final Object key;
	private final String name;
	private final String shortName;
	/**
	 * Must hold at least five amounts: the base price, then price levels 1 to 4. A shorter array
	 * makes the higher price getters throw.
	 */
	private final Amount[] prices;
	private final String unit;
	private final String barcode;
	private final Amount amount;

	/** The prices are the product's base price and its four price levels. */
	public PanelEntry(EntryType type, Object key, String name, String shortName, Amount[] prices, String unit,
			String barcode, Amount amount) {
		this.type = type;
		this.key = key;
		this.name = name;
		this.shortName = shortName;
		// The array is kept as given, not copied, so later changes by the caller show in the
		// getters.
		this.prices = prices;
		this.unit = unit;
		this.barcode = barcode;
		this.amount = amount;
	}

	public EntryType getType() {
		return type;
	}

	public Object getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public Amount getPrice() {
		return prices[0];
	}

	public Amount getPrice1() {
		return prices[1];
	}

	public Amount getPrice2() {
		return prices[2];
	}

	public Amount getPrice3() {
		return prices[3];
	}

	public Amount getPrice4() {
		return prices[4];
	}

	public String getUnit() {
		return unit;
	}

	public String getBarcode() {
		return barcode;
	}

	/** The quantity in stock. */
	public Amount getAmount() {
		return amount;
	}
}
