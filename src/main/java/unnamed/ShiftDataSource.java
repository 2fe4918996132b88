package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * Cashier shifts read from the database for the shift list.
 */
public class ShiftDataSource {

	private final PosDatabase database;

	public ShiftDataSource(PosDatabase database) {
		this.database = database;
	}

	public PosDatabase getDatabase() {
		return database;
	}
}
