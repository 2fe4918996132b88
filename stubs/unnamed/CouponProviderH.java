package unnamed;

/**
 * Stand-in for the maker's coupon provider plug-in: the definition the configuration dialog offers
 * for choice, definition only.
 */
public final class CouponProviderH {

	private CouponProviderH() {
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin create(ConnectionControl settings) {
		return new PluginDefinition("stand-in.CouponProviderH", "CouponProviderH");
	}
}
