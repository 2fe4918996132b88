package unnamed;

/**
 * Stand-in for the maker's payment provider plug-in: the definition the configuration dialog offers
 * for choice, definition only.
 */
public final class PaymentPluginFactoryA {

	private PaymentPluginFactoryA() {
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin create() {
		return new PluginDefinition("stand-in.PaymentPluginFactoryA", "PaymentPluginFactoryA");
	}
}
