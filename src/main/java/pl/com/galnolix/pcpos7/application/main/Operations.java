/*
 * Defines the operation constants run through the operation manager: numbered document lists,
 * loyalty and promotion reports, a restricted operation and self-service mode. Each constant is an
 * Operation built from a string equal to its field name. Code that compares operations by that
 * string sees these values.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Operacje wykonywane przez menedżera operacji: listy dokumentów, raporty promocji, tryb samoobsługowy.
 */
public final class Operations {

	/**
	 * The document-list numbers are not consecutive, and each number is fixed in the constant's
	 * name string. Renaming a constant without changing its string leaves the operation's identity
	 * unchanged.
	 */
	public static final Operation DOCUMENT_LIST_1 = new Operation("DOCUMENT_LIST_1");
	public static final Operation DOCUMENT_LIST_8 = new Operation("DOCUMENT_LIST_8");
	public static final Operation DOCUMENT_LIST_9 = new Operation("DOCUMENT_LIST_9");
	public static final Operation DOCUMENT_LIST_12 = new Operation("DOCUMENT_LIST_12");
	public static final Operation DOCUMENT_LIST_13 = new Operation("DOCUMENT_LIST_13");
	public static final Operation DOCUMENT_LIST_14 = new Operation("DOCUMENT_LIST_14");
	public static final Operation DOCUMENT_LIST_15 = new Operation("DOCUMENT_LIST_15");
	public static final Operation LOYALTY_GOODS_REPORT = new Operation("LOYALTY_GOODS_REPORT");
	public static final Operation LOYALTY_RULES_REPORT = new Operation("LOYALTY_RULES_REPORT");
	public static final Operation PROMO_PLATFORM_REPORT = new Operation("PROMO_PLATFORM_REPORT");
	public static final Operation RESTRICTED = new Operation("RESTRICTED");
	public static final Operation SELF_SERVICE_MODE = new Operation("SELF_SERVICE_MODE");

	/**
	 * The private constructor keeps the class constants-only.
	 */
	private Operations() {
	}
}
