package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's plug-in framework: the base of a plug-in definition; its parameters are
 * made by createParams when the definition is made.
 */
public abstract class DeviceDefinition {

	protected final ConnectionControl controller;
	protected final List<ConfigParam> params = new ArrayList<>();

	protected DeviceDefinition(ConnectionControl controller) {
		this.controller = controller;
		createParams();
	}

	public List<ConfigParam> getParams() {
		return params;
	}

	protected abstract void createParams();

	public abstract String getCfgClassName();

	public abstract String getCfgDeviceDescription();

	public abstract String getCfgDeviceName();

	public abstract String getCfgDeviceUniqueName();
}
