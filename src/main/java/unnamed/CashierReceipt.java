package unnamed;

/**
 * A cashier slip (login, logout, deposit, payout) printed for an operator.
 */
public class CashierReceipt {

	private final UserSession operator;

	public CashierReceipt(UserSession operator) {
		this.operator = operator;
	}

	public UserSession getOperator() {
		return operator;
	}
}
