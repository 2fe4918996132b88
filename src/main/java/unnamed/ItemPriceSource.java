package unnamed;

import java.util.List;

/**
 * The devices a price-checker or label-scales tab lists.
 */
class ItemPriceSource {

	/**
	 * The caller's list is kept, not copied, so its later changes show here.
	 */
	private final List<?> devices;

	ItemPriceSource(List<?> devices) {
		this.devices = devices;
	}

	List<?> getDevices() {
		return devices;
	}
}
