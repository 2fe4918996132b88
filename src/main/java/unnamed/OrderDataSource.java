package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * Customer orders read from the database for their list.
 */
public class OrderDataSource {

	private final PosDatabase database;

	public OrderDataSource(PosDatabase database) {
		this.database = database;
	}

	public PosDatabase getDatabase() {
		return database;
	}
}
