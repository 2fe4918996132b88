package unnamed;

/**
 * Builds the task that issues one invoice for several receipts. The invoices area registers the
 * {@link Builder}; null means there is nothing to run.
 */
public final class InvoiceBatchFactory {

	/** The invoices area's side. Arguments typed Object come from the host layer and the dialog. */
	public interface Builder {

		InvoiceBatch create(MainAppFrame owner, Object config, ActivityLogger logger, Object receiptNumbers,
				Object customerData, Object invoiceOptions);
	}

	/**
	 * Static. The last registered builder wins.
	 */
	private static Builder builder;

	private InvoiceBatchFactory() {
	}

	public static void register(Builder batchBuilder) {
		builder = batchBuilder;
	}

	public static InvoiceBatch create(MainAppFrame owner, Object config, ActivityLogger logger, Object receiptNumbers,
			Object customerData, Object invoiceOptions) {
		// Before register is called, builder is null and this call throws NullPointerException.
		return builder.create(owner, config, logger, receiptNumbers, customerData, invoiceOptions);
	}
}
