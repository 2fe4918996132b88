package unnamed;

/**
 * A tax letter of the fiscal document the pay-at-pump station sends (A to G) with its rate as
 * text: the percent, "ZW" for the exempt rate, "0" for a letter no rate holds.
 */
public class VatColumn {

	private final String symbol;
	private final String rate;

	/**
	 * The rate stays text so that "ZW" fits beside the percents; both values are stored as given.
	 */
	public VatColumn(String symbol, String rate) {
		this.symbol = symbol;
		this.rate = rate;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getRate() {
		return rate;
	}
}
