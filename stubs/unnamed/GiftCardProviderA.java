package unnamed;

/**
 * Stand-in for the maker's gift-card provider plug-in: the definition the configuration dialog offers
 * for choice, definition only.
 */
public final class GiftCardProviderA {

	private GiftCardProviderA() {
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin create() {
		return new PluginDefinition("stand-in.GiftCardProviderA", "GiftCardProviderA");
	}
}
