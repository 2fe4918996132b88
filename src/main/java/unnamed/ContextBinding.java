package unnamed;

/**
 * The data source the catalogues of the local database context are made over: the context's own
 * database, bound before the catalogues are made.
 */
public class ContextBinding {

	private final MiniMarketDatabase database;

	public ContextBinding(MiniMarketDatabase database) {
		this.database = database;
	}

	public MiniMarketDatabase getDatabase() {
		return database;
	}
}
