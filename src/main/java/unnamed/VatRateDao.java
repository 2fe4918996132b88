package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The VAT rates stored in the program's database (table VatRate), read for the check of a daily
 * report's totalizers.
 */
public class VatRateDao {

	private final Database database;

	public VatRateDao(Database database) {
		this.database = database;
	}

	/**
	 * Every stored rate, in the order of their ids.
	 */
	public Iterator<VatRate> getAll() throws DatabaseException {
		try {
			// Rows come in VatRateId order, so the iterator yields the rates in id order.
			RecordCursor cursor = SqlQuery.query(database.getConnection(), "SELECT * FROM VatRate ORDER BY VatRateId",
					SqlQuery.newParams(), null, true);
			try {
				ArrayList<VatRate> rates = new ArrayList<VatRate>();
				while (cursor.next()) {
					rates.add(new StoredVatRate(cursor.getRecord()));
				}
				// All rows are read into the list before the cursor closes, so the iterator stays
				// usable afterwards.
				return rates.iterator();
			} finally {
				cursor.close();
			}
		} catch (DatabaseException2 | TransactionStateException | DataException ex) {
			throw new DatabaseException("Błąd odczytu stawek VAT z bazy", ex);
		}
	}
}
