package unnamed;

/**
 * Makes the totalizers of the fiscal daily report.
 */
public final class TotalizerPairFactory {

	private TotalizerPairFactory() {
	}

	/**
	 * The totalizer of the gross total and VAT of the rate (in percent), or of tax-free sales.
	 */
	public static TotalizerPair create(Amount brutto, Amount vat, Amount vatRate, boolean taxFree) {
		// A tax-free rate still keeps the value passed in; only isTaxFree marks it as tax-free.
		return new TotalizerPair(brutto.toBigDecimal(), vat.toBigDecimal(),
				new TotalizerPair.Rate(vatRate.toBigDecimal(), taxFree));
	}
}
