package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashierRegistry;
import unnamed.UserSession;

/**
 * Ogranicza wybór operatorów do kasjerów z rejestru kasjerów (awaryjne wylogowanie kasjera).
 */
public class CashierFilter {

	final CashierRegistry registry;

	public CashierFilter(CashierRegistry registry) {
		this.registry = registry;
	}

	/**
	 * Whether the operator is offered: a cashier (an operator of the cashier's role); whether the
	 * cashier is logged in is asked of the registry once chosen.
	 */
	public boolean accepts(UserSession operator) {
		// Only the role is tested here; the registry field is not used by this check.
		return operator.getRoles().contains(UserRole.CASHIER);
	}
}
