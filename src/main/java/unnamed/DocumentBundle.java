package unnamed;

import java.util.List;

/**
 * Printers a confirmed document is printed on.
 */
public class DocumentBundle {

	/**
	 * Kept as passed, not copied; the element type is left open.
	 */
	private final List<?> devices;

	public DocumentBundle(List<?> devices) {
		this.devices = devices;
	}

	public List<?> getDevices() {
		return devices;
	}
}
