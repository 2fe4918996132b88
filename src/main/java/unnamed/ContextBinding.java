package unnamed;

/**
 * The data source the catalogues of the local database context are made over: the context's own
 * database, bound before the catalogues are made.
 */
public class ContextBinding {

	private final DocumentDao database;

	public ContextBinding(DocumentDao database) {
		this.database = database;
	}

	/**
	 * The field is final, so this is always the database given at construction.
	 */
	public DocumentDao getDatabase() {
		return database;
	}
}
