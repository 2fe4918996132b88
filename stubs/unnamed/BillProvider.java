package unnamed;

/**
 * Stand-in for the maker's bill provider plug-ins: the definitions the configuration dialog offers
 * for choice, definition only.
 */
public final class BillProvider {

	private BillProvider() {
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin firstPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.BillProvider.firstPlugin", "BillProvider 1");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin secondPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.BillProvider.secondPlugin", "BillProvider 2");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin thirdPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.BillProvider.thirdPlugin", "BillProvider 3");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin fourthPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.BillProvider.fourthPlugin", "BillProvider 4");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin fifthPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.BillProvider.fifthPlugin", "BillProvider 5");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin sixthPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.BillProvider.sixthPlugin", "BillProvider 6");
	}

	/** The definition of the plug-in (class and name only). */
	public static PaymentPlugin seventhPlugin(ConnectionControl settings) {
		return new PluginDefinition("stand-in.BillProvider.seventhPlugin", "BillProvider 7");
	}
}
