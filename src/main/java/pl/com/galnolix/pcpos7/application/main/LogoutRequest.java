package pl.com.galnolix.pcpos7.application.main;

/**
 * The window side of a cashier logout: asks the operator, counts the cash and says what to print.
 */
public interface LogoutRequest {

	boolean hasPrivileges();

	boolean confirm();

	/**
	 * The logout steps read these flags to decide whether to open the drawer and show the idle
	 * pane.
	 */
	boolean shouldOpenDrawer();

	boolean shouldShowPane();

	boolean isGastroLogout();

	/** Counts the cash in the drawer; asked again while the count is cancelled. */
	CashCheck getCashCheck();

	boolean isPrintReport();

	boolean shouldPrintReceipt();

	/** Told when the shift report receipt is not printed. */
	void skipReceipt();

	boolean isPrintLogout();

	void showMessage(String message);
}
