package unnamed;

import java.awt.Component;

/**
 * Builds the modal screen that shows a VAT invoice with its payment parameters. The invoices area
 * registers the {@link Builder}.
 */
public final class InvoiceScreens {

	/** The invoices area's side. */
	public interface Builder {

		Component create(MainAppFrame owner, InvoiceVat invoice, ParameterSet payment);
	}

	private static Builder builder;

	private InvoiceScreens() {
	}

	public static void register(Builder screenBuilder) {
		builder = screenBuilder;
	}

	public static Component create(MainAppFrame owner, InvoiceVat invoice, ParameterSet payment) {
		// This throws NullPointerException until a builder is registered; a later register
		// replaces the earlier builder.
		return builder.create(owner, invoice, payment);
	}
}
