package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pl.com.galnolix.pcpos7.application.main.CashierFilter;

/**
 * The operator choices of the main window over the operators of the database: the choice of a
 * cashier for the emergency cashier logout. The cashier login dialog of a cashier change comes with
 * the cashier repository; until then it is refused.
 */
public class OperatorDialogs implements LoginDialogs.Builder {

	private final SqlOperatorStore operators;

	public OperatorDialogs(SqlOperatorStore operators) {
		this.operators = operators;
	}

	@Override
	public Component createLoginDialog(MainAppFrame owner, CashierLoginModel model, LoginValidator validator) {
		// The cashier login dialog is always refused; the message names the missing window.
		throw new UnsupportedOperationException("Brak okna: logowanie kasjera");
	}

	/**
	 * A session with no operator: no id, name, roles or permissions.
	 */
	@Override
	public UserSession createSession() {
		// Empty id and name, with empty immutable role and permission sets.
		return new UserSession(new ConfigScope(""), "", Set.of(), Set.of());
	}

	/**
	 * The choice among the active operators that the filter accepts, by number.
	 *
	 * @param session not used: the choice is apart from any session
	 * @param printer not used: nothing is printed for the choice
	 */
	@Override
	public OperatorSelection selectOperator(UserSession session, CashierFilter filter, ActivityLogger logger,
			DeviceDriver printer) {
		List<UserSession> offered = new ArrayList<UserSession>();
		for (UserSession operator : operators.findAll()) {
			// The filter alone decides which of the stored operators are offered.
			if (filter.accepts(operator)) {
				offered.add(operator);
			}
		}
		// With nothing offered the choice has no operators and stays cancelled.
		return new OperatorChoice(offered);
	}
}
