package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia do kontroli stanu kasy i inwentaryzacji.
 */
public final class AccessRight {

	/**
	 * Rights are identified by these name strings, so renaming one changes the right it checks.
	 */
	public static final Operation CASH_STATE_CONTROL = new Operation("CASH_STATE_CONTROL");
	public static final Operation INVENTORY = new Operation("INVENTORY");

	private AccessRight() {
	}
}
