package unnamed;

/**
 * The built-in layouts of the cash payment printouts, used when no template of that name is
 * stored. The printouts area registers the {@link Builder}.
 */
public final class PrintLayouts {

	/** The printouts area's side. */
	public interface Builder {

		String paymentLayout();

		String vatInvoicePaymentLayout();
	}

	/**
	 * This is set by register(). Until then, both layout calls throw NullPointerException.
	 */
	private static Builder builder;

	private PrintLayouts() {
	}

	public static void register(Builder layouts) {
		// A later call replaces the builder registered before.
		builder = layouts;
	}

	public static String paymentLayout() {
		return builder.paymentLayout();
	}

	public static String vatInvoicePaymentLayout() {
		return builder.vatInvoicePaymentLayout();
	}
}
