package unnamed;

import java.awt.Component;

import pl.com.galnolix.pcpos7.application.main.CashierFilter;

/**
 * Builds the cashier login dialog (the model holds the result once it closes) and the operator
 * choice of the emergency cashier logout. The operators area
 * registers the {@link Builder}.
 */
public final class LoginDialogs {

	/** The operators area's side. */
	public interface Builder {

		/**
		 * The result is read from the model once the dialog closes.
		 */
		Component createLoginDialog(MainAppFrame owner, CashierLoginModel model, LoginValidator validator);

		/** A session with no operator yet, for an operator choice apart from the logged-in one. */
		UserSession createSession();

		/** The operator choice among those the filter lets through, to be shown in a view. */
		OperatorSelection selectOperator(UserSession session, CashierFilter filter, ActivityLogger logger,
				DeviceDriver printer);
	}

	/**
	 * Null until register() is called; each factory method below needs it set first.
	 */
	private static Builder builder;

	private LoginDialogs() {
	}

	public static void register(Builder dialogBuilder) {
		// A later registration replaces the earlier one.
		builder = dialogBuilder;
	}

	public static Component createLoginDialog(MainAppFrame owner, CashierLoginModel model, LoginValidator validator) {
		return builder.createLoginDialog(owner, model, validator);
	}

	public static UserSession createSession() {
		return builder.createSession();
	}

	public static OperatorSelection selectOperator(UserSession session, CashierFilter filter, ActivityLogger logger,
			DeviceDriver printer) {
		return builder.selectOperator(session, filter, logger, printer);
	}
}
