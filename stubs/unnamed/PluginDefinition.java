package unnamed;

/**
 * Stand-in for the maker's plug-in framework: a plug-in definition known by its class and name
 * only (what the provider stand-ins hand out).
 */
public class PluginDefinition implements PaymentPlugin {

	private final String className;
	private final String name;

	public PluginDefinition(String className, String name) {
		this.className = className;
		this.name = name;
	}

	@Override
	public String getCfgClassName() {
		return className;
	}

	@Override
	public String getCfgDeviceDescription() {
		return name;
	}

	@Override
	public String getCfgDeviceName() {
		return name;
	}

	@Override
	public String getCfgDeviceUniqueName() {
		return className;
	}
}
