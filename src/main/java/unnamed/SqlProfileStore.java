package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.ProfileStore;

/**
 * The operator profiles of the program's database (table OperatorProfile).
 */
public class SqlProfileStore implements ProfileStore {

	private final Database database;

	public SqlProfileStore(Database database) {
		this.database = database;
	}

	/**
	 * The profiles' names in the order of their ids.
	 */
	@Override
	public List<String> getNames() {
		try {
			// No profiles gives an empty list. A name's place in the list is its rank by
			// ProfileId, which equals the id only when the ids run without gaps.
			RecordCursor rows = SqlQuery.query(database.getConnection(), "SELECT Name FROM OperatorProfile ORDER BY ProfileId",
					SqlQuery.newParams(), null, true);
			try {
				List<String> names = new ArrayList<String>();
				while (rows.next()) {
					names.add(rows.getRecord().getString("Name"));
				}
				return names;
			} finally {
				rows.close();
			}
		} catch (DatabaseException2 | TransactionStateException | DataException ex) {
			throw new IllegalStateException("Błąd podczas odczytu profili operatorów z bazy: " + ex.getMessage(), ex);
		}
	}
}
