package unnamed;

/**
 * Stand-in for the maker's prepaid provider plug-ins: the definitions the configuration dialog offers
 * for choice, definition only.
 */
public final class PrepaidProvider {

	private PrepaidProvider() {
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin firstPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.firstPlugin", "PrepaidProvider 1");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin secondPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.secondPlugin", "PrepaidProvider 2");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin thirdPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.thirdPlugin", "PrepaidProvider 3");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin fourthPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.fourthPlugin", "PrepaidProvider 4");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin fifthPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.fifthPlugin", "PrepaidProvider 5");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin sixthPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.sixthPlugin", "PrepaidProvider 6");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin seventhPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.seventhPlugin", "PrepaidProvider 7");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin eighthPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.PrepaidProvider.eighthPlugin", "PrepaidProvider 8");
	}
}
