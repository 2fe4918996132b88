/*
 * Model shared by the cashier login dialog and its caller. The cashier list and repository are
 * fixed at construction, and accepted keeps its outcome until setAccepted changes it.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.Cashier;
import pl.com.galnolix.pcpos7.application.main.PosDatabase.CashierRepository;

/**
 * Cashiers offered by the cashier login dialog, and whether the login was accepted.
 */
public class CashierLoginModel {

	private final List<Cashier> cashiers;
	private final CashierRepository repository;

	public CashierLoginModel(List<Cashier> cashiers, CashierRepository repository) {
		this.cashiers = cashiers;
		this.repository = repository;
	}

	public List<Cashier> getCashiers() {
		return cashiers;
	}

	public CashierRepository getRepository() {
		return repository;
	}

	/**
	 * The only mutable field; it starts false, so a login counts as refused unless
	 * setAccepted(true) is called.
	 */
	private boolean accepted;

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
