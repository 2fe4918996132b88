package unnamed;

/**
 * Builds the petrol station's status as the automation server and the database see it. The petrol
 * area registers the {@link Builder}.
 */
public final class StationStatusFactory {

	/** The petrol area's side. */
	public interface Builder {

		PetrolStationStatus create(PetrolServer server, StationStateStore store, ActivityLogger logger);
	}

	/**
	 * Null until register is called; create throws NullPointerException before then.
	 */
	private static Builder builder;

	private StationStatusFactory() {
	}

	public static void register(Builder statusBuilder) {
		// A later registration replaces the earlier builder.
		builder = statusBuilder;
	}

	public static PetrolStationStatus create(PetrolServer server, StationStateStore store, ActivityLogger logger) {
		return builder.create(server, store, logger);
	}
}
