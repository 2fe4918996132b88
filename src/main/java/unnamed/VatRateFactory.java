package unnamed;

/**
 * Makes VAT rates from the records the local database stores them as. The products area registers the
 * {@link Builder} that does the work.
 */
public final class VatRateFactory {

	/** The products area's side. */
	public interface Builder {

		VatRate fromRecord(DataRecord record);
	}

	/**
	 * Static, so there is one builder for the whole program. A later register call replaces it.
	 */
	private static Builder builder;

	private VatRateFactory() {
	}

	public static void register(Builder vatRateBuilder) {
		builder = vatRateBuilder;
	}

	public static VatRate fromRecord(DataRecord record) {
		// Until register has been called the builder is null, and this throws a
		// NullPointerException.
		return builder.fromRecord(record);
	}

	/**
	 * A new rate of 0 percent, not tax-free, to be set from a document's saved values.
	 */
	public static DocumentVatRate create() {
		return new DocumentVatRate();
	}

	/**
	 * Same as create.
	 */
	public static DocumentVatRate a() {
		return create();
	}
}
