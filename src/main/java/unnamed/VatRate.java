package unnamed;

/**
 * A VAT rate as the local database stores it. The catalogue area implements it.
 */
public interface VatRate {

	ConfigScope getId();

	/**
	 * The fiscal printer's letter of the rate (A, B...).
	 */
	String getSymbol();

	/**
	 * The rate in percent.
	 */
	Amount getRate();

	/**
	 * Whether it is the rate of tax-free goods.
	 */
	boolean getTaxFree();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord();

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record) throws DataException;

	/**
	 * The percent the VAT is worked out at: none for a tax-free rate.
	 */
	private Amount percent() {
		// A tax-free rate counts as 0 percent whatever its stored rate, so every VAT method below
		// gives zero VAT for it.
		return getTaxFree() ? Amounts.ZERO : getRate();
	}

	/** The names the editor's VAT-line sort calls the rate and the tax-free flag by. */
	default Amount getValue() {
		return getRate();
	}

	default boolean isFree() {
		return getTaxFree();
	}

	/**
	 * The rate as a fraction (23 percent is 0.23).
	 */
	default Amount getRateFactor() {
		// This uses getRate, not the tax-free rule, so a tax-free rate still gives its stored
		// fraction. 23 divided by 100 gives 0.23.
		return getRate().divide(Amounts.HUNDRED, 6);
	}

	/**
	 * The net amount in a gross one, unrounded.
	 */
	default Amount netFromGross(Amount gross) {
		// Gross times 100 over 100 plus the percent: 123 at 23 percent is 12300 / 123 = 100. A
		// tax-free rate gives the gross back.
		return gross.multiply(Amounts.HUNDRED).divide(Amounts.HUNDRED.add(percent()), 10);
	}

	/**
	 * The gross amount of a net one, unrounded.
	 */
	default Amount grossFromNet(Amount net) {
		// Net plus its VAT: 100 at 23 percent gives 123.
		return net.add(vatFromNet(net));
	}

	/**
	 * The VAT in a gross amount, unrounded.
	 */
	default Amount vatFromGross(Amount gross) {
		// What remains of the gross after the net: 123 at 23 percent leaves 23.
		return gross.subtract(netFromGross(gross));
	}

	/**
	 * The VAT on a net amount, unrounded.
	 */
	default Amount vatFromNet(Amount net) {
		// Net times the percent over 100: 100 at 23 percent gives 23, and a tax-free rate gives 0.
		return net.multiply(percent()).divide(Amounts.HUNDRED, 10);
	}

	/**
	 * b and c are the same as netFromGross and grossFromNet. e and g give the tax-free flag and
	 * the stored rate.
	 */
	default Amount b(Amount gross) {
		return netFromGross(gross);
	}

	default Amount c(Amount net) {
		return grossFromNet(net);
	}

	default boolean e() {
		return getTaxFree();
	}

	default Amount g() {
		return getRate();
	}

	/** The name the receipt made from a document reads {@link #getTaxFree()} by. */
	default boolean isTaxFree() {
		return getTaxFree();
	}

	/** The name the receipt made from a document calls {@link #netFromGross(Amount)} by. */
	default Amount toNet(Amount gross) {
		return netFromGross(gross);
	}

	/** The rate in whole percent, as the VAT invoice printout prints it. */
	default int getPercent() {
		return getRate().intValue();
	}

	/** The name the loyalty JSON mapping calls {@link #getTaxFree()} by. */
	default boolean isExempt() {
		return getTaxFree();
	}

	// The names the pay-at-pump's tax letters call by

	default ConfigScope getKey() {
		return getId();
	}

	default String getName() {
		return getSymbol();
	}

	default boolean isZeroRated() {
		return getTaxFree();
	}
}
