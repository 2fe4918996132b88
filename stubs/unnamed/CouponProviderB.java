package unnamed;

/**
 * Stand-in for the maker's coupon provider plug-in: the definition the configuration dialog offers
 * for choice, definition only.
 */
public final class CouponProviderB {

	private CouponProviderB() {
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin create() {
		return new PluginDefinition("stand-in.CouponProviderB", "CouponProviderB");
	}
}
