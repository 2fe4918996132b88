package unnamed;

/**
 * Where the tax number printed on a fiscal receipt is taken from: nowhere, the customer's card,
 * the customer, or the card and else the customer.
 */
public enum NipPrintSource {
	/**
	 * Declared order fixes ordinal(); NO is 0.
	 */
	NO, CUSTOMER_CARD, CUSTOMER, CUSTOMER_CARD_OR_CUSTOMER
}
