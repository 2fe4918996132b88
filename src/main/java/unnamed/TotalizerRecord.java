package unnamed;

/**
 * A VAT rate stored in the database, as the daily report checks the fiscal printer's totalizers
 * against it.
 */
class TotalizerRecord {

	final ConfigScope id;
	final String symbol;
	final Amount rate;
	/**
	 * A tax-free rate is marked by this flag, not by its rate value.
	 */
	final boolean taxFree;

	TotalizerRecord(ConfigScope id, String symbol, Amount rate, boolean taxFree) {
		this.id = id;
		this.symbol = symbol;
		this.rate = rate;
		this.taxFree = taxFree;
	}
}
