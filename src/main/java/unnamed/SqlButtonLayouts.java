package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.ButtonLayouts;

/**
 * The sale-panel buttons of each cashier from table CashierButton: Kind 0 the barcode buttons,
 * Kind 1 the default buttons, each list in Position order as records (Caption, Code). A cashier
 * with no rows has empty lists. A failed read throws IllegalStateException.
 */
public class SqlButtonLayouts implements ButtonLayouts {

	private static final String SELECT = "SELECT Position, Caption, Code FROM CashierButton "
			+ "WHERE CashierName = :CashierName AND Kind = :Kind ORDER BY Position";

	private final Database database;
	/**
	 * Empty until loaded, so asking before a load gives an empty list, never null.
	 */
	private List<DataRecord> barcodeButtons = new ArrayList<>();
	private List<DataRecord> defaultButtons = new ArrayList<>();

	public SqlButtonLayouts(Database database) {
		this.database = database;
	}

	@Override
	public void loadBarcodeButtons(String cashierName) {
		// Each load replaces the previous cashier's list.
		barcodeButtons = load(cashierName, 0);
	}

	@Override
	public void loadDefaultButtons(String cashierName) {
		defaultButtons = load(cashierName, 1);
	}

	@Override
	public List getBarcodeButtons() {
		// Callers get the stored list itself, not a copy.
		return barcodeButtons;
	}

	@Override
	public List getDefaultButtons() {
		return defaultButtons;
	}

	private List<DataRecord> load(String cashierName, int kind) {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("CashierName", cashierName));
		params.add(SqlQuery.param("Kind", kind));
		List<DataRecord> buttons = new ArrayList<>();
		try {
			RecordCursor rows = SqlQuery.query(database.getConnection(), SELECT, params, null, true);
			try {
				while (rows.next()) {
					buttons.add(rows.getRecord());
				}
			} finally {
				// The cursor is closed even when reading a row fails.
				rows.close();
			}
		} catch (DatabaseException2 | TransactionStateException | DataException ex) {
			// These methods declare no checked exceptions, so a database failure is rethrown
			// unchecked, keeping the cause.
			throw new IllegalStateException("Błąd podczas odczytu przycisków kasjera: " + ex.getMessage(), ex);
		}
		// Rows come in Position order from the query; a cashier with no rows gets an empty list.
		return buttons;
	}
}
