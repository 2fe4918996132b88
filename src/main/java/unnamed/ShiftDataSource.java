package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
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

	/**
	 * The shifts, newest first, as {@link SqlShiftService#readShifts()} reads them.
	 */
	public DataList readShifts() throws DatabaseException {
		// Reads through the application's data context, not through the database this object was
		// given.
		return AppFlags.dataContext().getShiftDatabase().readShifts();
	}
}
