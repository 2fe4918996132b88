/*
 * Defines the operation constants the main window checks before running a function. Each Operation
 * is created with a string equal to its field name. Any check that compares operations by that
 * string will see these exact values.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia do funkcji okna głównego (raporty, zmiana płatności, blokada sesji, zwrot na kartę, pre-paid), sprawdzane przed wykonaniem funkcji.
 */
public final class Permission {

	public static final Operation CARD_REFUND = new Operation("CARD_REFUND");
	public static final Operation CASHIER_SETTINGS = new Operation("CASHIER_SETTINGS");
	/**
	 * Changing the payment of any receipt and changing it for only the last receipt are separate
	 * operations, so each can be granted on its own.
	 */
	public static final Operation CHANGE_PAYMENT_ANY_RECEIPT = new Operation("CHANGE_PAYMENT_ANY_RECEIPT");
	public static final Operation CHANGE_PAYMENT_LAST_RECEIPT = new Operation("CHANGE_PAYMENT_LAST_RECEIPT");
	public static final Operation EXTENDED_REPORTS = new Operation("EXTENDED_REPORTS");
	public static final Operation LOCK_SESSION = new Operation("LOCK_SESSION");
	public static final Operation LOYALTY = new Operation("LOYALTY");
	/**
	 * The two non-cashier roles are likewise separate operations, one for each role.
	 */
	public static final Operation NON_CASHIER_ALT_ROLE = new Operation("NON_CASHIER_ALT_ROLE");
	public static final Operation NON_CASHIER_ROLE = new Operation("NON_CASHIER_ROLE");
	public static final Operation PREPAID = new Operation("PREPAID");
	public static final Operation SALES_REPORT = new Operation("SALES_REPORT");
	public static final Operation STOCKTAKE_ANALYSIS = new Operation("STOCKTAKE_ANALYSIS");
	public static final Operation STOCK_REPORT = new Operation("STOCK_REPORT");

	/**
	 * The private constructor keeps the class constants-only.
	 */
	private Permission() {
	}
}
