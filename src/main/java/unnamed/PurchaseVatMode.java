package unnamed;

/**
 * How the VAT of a customer's purchase documents is counted (customer attribute 20).
 */
public enum PurchaseVatMode {
	/** As the configuration says; the customer keeps no attribute. */
	zpvWgKonfiguracji(0);

	/**
	 * The stored code is kept apart from the ordinal, so constants may be added in any order.
	 */
	private final int code;

	PurchaseVatMode(int code) {
		this.code = code;
	}

	/** The code stored in the attribute. */
	public int a() {
		return code;
	}
}
