package unnamed;

/**
 * Makes the view of the local database its maintenance pages show. The database area registers
 * the {@link Builder} that does the work.
 */
public final class DatabaseViewFactory {

	/** The database area's side. */
	public interface Builder {

		DatabaseView create(DocumentDao database, MiniMarketStorage storage, ConnectionControl config,
				ActivityLogger logger);
	}

	private static Builder builder;

	private DatabaseViewFactory() {
	}

	public static void register(Builder viewBuilder) {
		builder = viewBuilder;
	}

	/**
	 * @param config the program's settings
	 */
	public static DatabaseView create(DocumentDao database, MiniMarketStorage storage,
			ConnectionControl config, ActivityLogger logger) {
		// Throws NullPointerException until a Builder is registered. A later register call
		// replaces the earlier builder.
		return builder.create(database, storage, config, logger);
	}
}
