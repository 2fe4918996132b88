package unnamed;

/**
 * Opens the printer devices and printer definitions the device editors show. The devices area
 * registers the {@link Builder} that does the work.
 */
public final class ItemViews {

	/** The devices area's side. Arguments typed Object come from host-layer getters. */
	public interface Builder {

		DeviceDriver createDriver(Object deviceSettings, Object deviceRegistry, PrinterKind type,
				AssortmentTree assortment) throws DeviceException;

		PrinterDevice create(Object printerId, int profile, PrinterKind kind, ViewGroup group)
				throws PrinterException, PrinterInitException;

		PrinterDefinition create(Object printerId) throws PrinterException;
	}

	/**
	 * Null until the devices area registers, so every call before that throws
	 * NullPointerException.
	 */
	private static Builder builder;

	private ItemViews() {
	}

	public static void register(Builder deviceBuilder) {
		// A later registration replaces the earlier builder for all later calls.
		builder = deviceBuilder;
	}

	/**
	 * Each method only forwards, so the builder's exceptions reach the caller unchanged.
	 */
	public static DeviceDriver createDriver(Object deviceSettings, Object deviceRegistry, PrinterKind type,
			AssortmentTree assortment) throws DeviceException {
		return builder.createDriver(deviceSettings, deviceRegistry, type, assortment);
	}

	public static PrinterDevice create(Object printerId, int profile, PrinterKind kind, ViewGroup group)
			throws PrinterException, PrinterInitException {
		return builder.create(printerId, profile, kind, group);
	}

	public static PrinterDefinition create(Object printerId) throws PrinterException {
		return builder.create(printerId);
	}
}
