package unnamed;

import java.math.BigDecimal;

/**
 * One totalizer of the fiscal daily report: the gross total and the VAT of one VAT rate. Made by
 * {@link TotalizerPairFactory}.
 */
public class TotalizerPair {

	/**
	 * The VAT rate of a totalizer: its value in percent, or tax-free.
	 */
	public static class Rate {

		private final BigDecimal value;
		private final boolean taxFree;

		/**
		 * The value is kept even when taxFree is set; the flag, not the value, marks a tax-free
		 * rate.
		 */
		Rate(BigDecimal value, boolean taxFree) {
			this.value = value;
			this.taxFree = taxFree;
		}

		public BigDecimal getValue() {
			return value;
		}

		public boolean isTaxFree() {
			return taxFree;
		}
	}

	private final BigDecimal brutto;
	private final BigDecimal vat;
	private final Rate vatRate;

	/**
	 * Instances come from TotalizerPairFactory, which turns Amounts into BigDecimals.
	 */
	TotalizerPair(BigDecimal brutto, BigDecimal vat, Rate vatRate) {
		this.brutto = brutto;
		this.vat = vat;
		this.vatRate = vatRate;
	}

	public BigDecimal getBrutto() {
		return brutto;
	}

	public BigDecimal getVat() {
		return vat;
	}

	public Rate getVatRate() {
		return vatRate;
	}
}
