package unnamed;

import java.util.List;

/**
 * The label scales of the shop, as the configuration dialog's label-scales tab lists them.
 */
public class LabelScales {

	/**
	 * The caller's list is kept, not copied, so its changes show here.
	 */
	private final List<?> devices;

	public LabelScales(List<?> devices) {
		this.devices = devices;
	}

	public List<?> getDevices() {
		return devices;
	}
}
