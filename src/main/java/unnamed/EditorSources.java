package unnamed;

/**
 * Builds the data sources of the currency and payment form editors over the database tables. The
 * master-data area registers the {@link Builder} that does the work.
 */
public final class EditorSources {

	/** The master-data area's side. The tables are typed Object as the database hands them out. */
	public interface Builder {

		CurrencySource createCurrencies(Object currencies) throws DataSourceException;

		/**
		 * Both tables are typed Object, so their kind is checked only by the builder. The flag and
		 * the arrays are handed on as given.
		 */
		PaymentFormSource createPaymentForms(Object paymentForms, boolean thousandEnabled,
				pl.com.galnolix.cardpayment.ICardPaymentServiceInfo[] cardServices, VoucherIssuer[] voucherIssuers)
				throws DataSourceException;
	}

	/**
	 * This is set by register, and a create call before it throws NullPointerException. A later
	 * register replaces it.
	 */
	private static Builder builder;

	private EditorSources() {
	}

	public static void register(Builder sourceBuilder) {
		builder = sourceBuilder;
	}

	public static CurrencySource createCurrencies(Object currencies) throws DataSourceException {
		return builder.createCurrencies(currencies);
	}

	public static PaymentFormSource createPaymentForms(Object paymentForms, boolean thousandEnabled,
			pl.com.galnolix.cardpayment.ICardPaymentServiceInfo[] cardServices, VoucherIssuer[] voucherIssuers)
			throws DataSourceException {
		return builder.createPaymentForms(paymentForms, thousandEnabled, cardServices, voucherIssuers);
	}
}
