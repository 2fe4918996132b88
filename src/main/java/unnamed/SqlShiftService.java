package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.CashCheck;

/**
 * The operators' shifts in the database (table OperatorShift, status as {@link ShiftStatus}).
 * An operator whose last shift is open continues it; otherwise a shift is opened with the cash of
 * the opening deposit in the default currency (table Currency). Closing the cash desk closes every
 * shift still open. The service works in the calling thread: a done signal set on it is finished
 * after each shift opened or closed.
 */
public class SqlShiftService implements ShiftService {

	private final Database database;
	private final ShiftReports reports;
	/**
	 * This is null until initialize has run.
	 */
	private ConfigScope defaultCurrencyId;
	private ProgressMonitor doneSignal;
	private int lastShiftId;

	/**
	 * @param reports makes the report of a closed shift; null when no reports are available
	 */
	public SqlShiftService(Database database, ShiftReports reports) {
		this.database = database;
		this.reports = reports;
	}

	/**
	 * Reads the default currency, which the shifts record their cash in.
	 */
	@Override
	public void initialize() throws ParameterWriteException {
		try {
			// When several currencies are marked default, the lowest CurrencyId is used. When none
			// is, initialize fails.
			DataRecord row = SqlQuery.selectFirst(database.getConnection(),
					"SELECT CurrencyId FROM Currency WHERE IsDefault = :IsDefault ORDER BY CurrencyId",
					params("IsDefault", 1), null, true);
			if (row == null) {
				throw new ParameterWriteException("Brak waluty domyślnej w bazie");
			}
			defaultCurrencyId = row.getScope("CurrencyId");
		} catch (DatabaseException2 | TransactionStateException ex) {
			throw new ParameterWriteException("Błąd podczas odczytu waluty domyślnej z bazy", ex);
		}
	}

	@Override
	public CashDesk getCashDesk() {
		// A failure here is logged, not thrown, so the caller of the cash desk never sees it.
		return () -> {
			try {
				closeOpenShifts();
			} catch (DatabaseException2 | TransactionStateException ex) {
				AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas zamykania kasy", ex);
			}
		};
	}

	@Override
	public void setDoneSignal(ProgressMonitor monitor) {
		doneSignal = monitor;
	}

	/**
	 * The last shift of each operator: OperatorId and ShiftStatus.
	 */
	@Override
	public DataList getCashierStatuses() throws DatabaseException {
		try {
			// Each operator's last shift is taken to be the one with the highest ShiftId.
			// Operators with no shift are not in the list.
			RecordCursor cursor = SqlQuery.query(database.getConnection(),
					"SELECT OperatorId, ShiftStatus FROM OperatorShift WHERE ShiftId IN "
							+ "(SELECT MAX(ShiftId) FROM OperatorShift GROUP BY OperatorId)",
					SqlQuery.newParams(), null, true);
			try {
				ArrayList<DataRecord> rows = new ArrayList<DataRecord>();
				while (cursor.next()) {
					rows.add(cursor.getRecord());
				}
				return DataConverter.toList(rows);
			} finally {
				cursor.close();
			}
		} catch (DatabaseException2 | TransactionStateException | DataException ex) {
			throw new DatabaseException("Błąd odczytu zmian kasjerów z bazy", ex);
		}
	}

	/**
	 * The shifts of the shift list, newest first: ShiftId, ShiftStartDate, ShiftEndDate and the
	 * operator's name as OperatorName.
	 */
	public DataList readShifts() throws DatabaseException {
		try {
			RecordCursor cursor = SqlQuery.query(database.getConnection(),
					"SELECT OperatorShift.ShiftId, OperatorShift.ShiftStartDate, OperatorShift.ShiftEndDate, "
							+ "Operator.Name AS OperatorName FROM OperatorShift "
							+ "LEFT JOIN Operator ON Operator.OperatorId = OperatorShift.OperatorId "
							+ "ORDER BY OperatorShift.ShiftId DESC",
					SqlQuery.newParams(), null, true);
			return DataConverter.toList(ListScreenModel.rows(cursor));
		} catch (DatabaseException2 | TransactionStateException | DataException ex) {
			throw new DatabaseException("Błąd odczytu zmian kasjerów z bazy", ex);
		}
	}

	/**
	 * ContinueExistingShift when the operator's last shift in the statuses is open, else
	 * CreateNewShift; any kind of operator may open a shift.
	 */
	@Override
	public ShiftDecision checkShift(ConfigScope operatorId, int cashierStatus, DataList statuses) {
		// The entries must be DataRecords with OperatorId and ShiftStatus, as getCashierStatuses
		// gives them.
		for (int i = 0; i < statuses.size(); i++) {
			DataRecord status = (DataRecord) statuses.get(i);
			if (operatorId.equals(status.getScope("OperatorId"))
					&& status.getInteger("ShiftStatus") == ShiftStatus.st00_Open.getValue()) {
				return new ShiftDecision(ShiftAction.ContinueExistingShift, "");
			}
		}
		return new ShiftDecision(ShiftAction.CreateNewShift, "");
	}

	/**
	 * Unless newShift, the operator's open shift is continued when there is one; otherwise a shift
	 * is opened with the CurrencyId and CurrencyValue of currencies (each null when missing).
	 */
	@Override
	public ShiftRecord openShift(ConfigScope operatorId, DataRecord currencies, boolean newShift)
			throws ParameterWriteException {
		try {
			DataRecord shift = null;
			// With newShift, a new shift is inserted even when the operator already has an open
			// one.
			if (!newShift) {
				ArrayList<SqlParameter> params = params("OperatorId", Integer.valueOf(operatorId.toString()));
				params.add(SqlQuery.param("ShiftStatus", ShiftStatus.st00_Open.getValue()));
				// When several shifts are open, the newest one is continued.
				shift = SqlQuery.selectFirst(database.getConnection(), "SELECT * FROM OperatorShift "
						+ "WHERE OperatorId = :OperatorId AND ShiftStatus = :ShiftStatus ORDER BY ShiftId DESC",
						params, null, true);
			}
			if (shift == null) {
				ArrayList<SqlParameter> params = params("OperatorId", Integer.valueOf(operatorId.toString()));
				params.add(SqlQuery.param("ShiftStatus", ShiftStatus.st00_Open.getValue()));
				params.add(SqlQuery.param("CurrencyId",
						currencies != null && currencies.hasValue("CurrencyId") ? currencies.getInteger("CurrencyId") : null));
				params.add(SqlQuery.param("OpeningCash", cash(currencies)));
				// Every call takes its own connection and gives it back. The id query therefore
				// runs on the insert's connection, inside that same execute call.
				int shiftId = SqlQuery.execute(database.getConnection(),
						"INSERT INTO OperatorShift (OperatorId, ShiftStatus, ShiftStartDate, CurrencyId, OpeningCash, LastUpdate) "
								+ "VALUES (:OperatorId, :ShiftStatus, getdate(), :CurrencyId, :OpeningCash, getdate())",
						params, database.getLastIdQuery(), true);
				shift = SqlQuery.selectFirst(database.getConnection(),
						"SELECT * FROM OperatorShift WHERE ShiftId = :ShiftId", params("ShiftId", shiftId), null, true);
			}
			// The done signal is finished both when a shift is continued and when one is opened.
			lastShiftId = shift.getInteger("ShiftId");
			done();
			return new ShiftRecord(shift);
		} catch (DatabaseException2 | TransactionStateException ex) {
			throw new ParameterWriteException("Błąd zapisu zmiany operatora w bazie", ex);
		}
	}

	/**
	 * Closes the shift if it is open, with the CurrencyValue of currencies as its closing cash; the
	 * cash counted is already in currencies. With printReport, returns the shift's report, else
	 * null.
	 *
	 * @throws ServiceUnavailableException the database cannot be reached, or a report is asked
	 *                                     for and no reports are available
	 */
	@Override
	public Receipt closeShift(ConfigScope shiftId, boolean closeCashDesk, DataRecord currencies, CashCheck cashCheck,
			boolean printReport) throws ParameterWriteException, ServiceUnavailableException {
		try {
			ArrayList<SqlParameter> params = params("ShiftId", Integer.valueOf(shiftId.toString()));
			params.add(SqlQuery.param("Closed", ShiftStatus.st01_Closed.getValue()));
			params.add(SqlQuery.param("Open", ShiftStatus.st00_Open.getValue()));
			params.add(SqlQuery.param("ClosingCash", cash(currencies)));
			// The Open condition leaves a shift that is already closed untouched, including its
			// ClosingCash, and no error is raised when no row changes.
			SqlQuery.execute(database.getConnection(),
					"UPDATE OperatorShift SET ShiftStatus = :Closed, ShiftEndDate = getdate(), ClosingCash = :ClosingCash, "
							+ "LastUpdate = getdate() WHERE ShiftId = :ShiftId AND ShiftStatus = :Open",
					params, "", true);
			// This also closes every other operator's open shift, without a closing cash.
			if (closeCashDesk) {
				closeOpenShifts();
			}
			// The signal is finished before the report is made, so it is finished even when the
			// report then fails.
			done();
			if (!printReport) {
				return null;
			}
			// By this point the shift is already closed in the database, even though the report is
			// unavailable.
			if (reports == null) {
				throw new ServiceUnavailableException("Brak raportu zmiany");
			}
			DataRecord shift = SqlQuery.selectFirst(database.getConnection(),
					"SELECT * FROM OperatorShift WHERE ShiftId = :ShiftId", params("ShiftId", Integer.valueOf(shiftId.toString())),
					null, true);
			return reports.createShiftReport(new ShiftRecord(shift));
		} catch (TransactionStateException ex) {
			throw new ServiceUnavailableException("Baza danych niedostępna", ex);
		} catch (DatabaseException2 ex) {
			throw new ParameterWriteException("Błąd zapisu zamknięcia zmiany w bazie", ex);
		}
	}

	@Override
	public Receipt findReceipt(ConfigScope receiptId) {
		try {
			return AppFlags.getDatabase().getDocuments().readReceipt(receiptId, false);
		} catch (ParameterWriteException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/**
	 * Read by {@link #initialize()}.
	 */
	@Override
	public ConfigScope getDefaultCurrencyId() {
		return defaultCurrencyId;
	}

	/**
	 * The id of the shift last opened or continued; 0 before any.
	 */
	@Override
	public int getNextId() {
		return lastShiftId;
	}

	/**
	 * The shift with the id (a row of OperatorShift) with its operator's FirstName and FamilyName,
	 * and the figures of the receipts (table Receipt) the operator issued in it: ReceiptCount and
	 * CanceledReceiptCount (active and cancelled receipts), TotalSale (their gross total),
	 * CashSale (their payments in cash, payment form GOT), TotalDiscount and
	 * ReceiptWithDiscountCount (the discounts of their lines); an open shift counts up to now.
	 *
	 * @param monitor finished once the shift is read; null for none
	 */
	public ShiftRecord getShift(int shiftId, ProgressMonitor monitor) throws DatabaseException {
		// A receipt counts when it is the operator's and falls in the shift's time span, bounds
		// included. An open shift runs to getdate().
		String receipts = "FROM Receipt WHERE Receipt.OperatorId = OperatorShift.OperatorId AND Receipt.OperationDate "
				+ "BETWEEN OperatorShift.ShiftStartDate AND COALESCE(OperatorShift.ShiftEndDate, getdate())";
		ArrayList<SqlParameter> params = params("ShiftId", shiftId);
		params.add(SqlQuery.param("CashForm", "GOT"));
		try {
			DataRecord shift = SqlQuery.selectFirst(database.getConnection(),
					"SELECT OperatorShift.*, Operator.FirstName, Operator.FamilyName, "
							+ "(SELECT COUNT(*) " + receipts + " AND Receipt.IsActive = 1) AS ReceiptCount, "
							+ "(SELECT COUNT(*) " + receipts + " AND Receipt.IsActive = 0) AS CanceledReceiptCount, "
							+ "(SELECT COALESCE(SUM(Receipt.TotalBrutto), 0) " + receipts
							+ " AND Receipt.IsActive = 1) AS TotalSale, "
							+ "(SELECT COALESCE(SUM(ReceiptPayment.Value), 0) FROM ReceiptPayment JOIN PaymentForm ON "
							+ "PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId WHERE PaymentForm.Code = :CashForm AND "
							+ "(ReceiptPayment.ReceiptId, ReceiptPayment.PosId) IN (SELECT Receipt.ReceiptId, Receipt.PosId "
							+ receipts + " AND Receipt.IsActive = 1)) AS CashSale, "
							+ "(SELECT COALESCE(SUM(ReceiptItem.TotalDiscount), 0) FROM ReceiptItem WHERE "
							+ "(ReceiptItem.ReceiptId, ReceiptItem.PosId) IN (SELECT Receipt.ReceiptId, Receipt.PosId "
							+ receipts + " AND Receipt.IsActive = 1)) AS TotalDiscount, "
							+ "(SELECT COUNT(*) " + receipts + " AND Receipt.IsActive = 1 AND EXISTS (SELECT 1 FROM "
							+ "ReceiptItem WHERE ReceiptItem.ReceiptId = Receipt.ReceiptId AND ReceiptItem.PosId = "
							+ "Receipt.PosId AND ReceiptItem.TotalDiscount <> 0)) AS ReceiptWithDiscountCount "
							+ "FROM OperatorShift JOIN Operator ON Operator.OperatorId = OperatorShift.OperatorId "
							+ "WHERE OperatorShift.ShiftId = :ShiftId",
					params, null, true);
			// This DatabaseException is not caught by the handler below, so it reaches the caller
			// unwrapped.
			if (shift == null) {
				throw new DatabaseException("Brak zmiany " + shiftId + " w bazie");
			}
			return new ShiftRecord(shift);
		} catch (DatabaseException2 | TransactionStateException ex) {
			throw new DatabaseException("Błąd odczytu zmiany z bazy", ex);
		} finally {
			// The monitor is finished on failure as well as on success.
			if (monitor != null) {
				monitor.finish();
			}
		}
	}

	/**
	 * The id of the operator's last shift; 0 when the operator has none.
	 */
	public int getLastShiftId(ConfigScope operatorId) throws DatabaseException {
		DataRecord shift = lastShift(operatorId);
		return shift == null ? 0 : shift.getInteger("ShiftId");
	}

	/**
	 * The status of the operator's last shift; null when the operator has none.
	 */
	public ShiftStatus getShiftStatus(ConfigScope operatorId) throws DatabaseException {
		DataRecord shift = lastShift(operatorId);
		if (shift == null) {
			return null;
		}
		// An unknown status value gives null, the same as having no shift.
		for (ShiftStatus status : ShiftStatus.values()) {
			if (status.getValue() == shift.getInteger("ShiftStatus")) {
				return status;
			}
		}
		return null;
	}

	/**
	 * The operator logged in now (the session registry's).
	 */
	public OperatorSource getCurrentSession() {
		return () -> {
			UserSession session = AppFlags.getSessionManager().getSessionRegistry().getCurrentSession();
			// The check runs each time the source is used, not when getCurrentSession is called.
			if (session == null) {
				throw new NotFoundException("Brak zalogowanego operatora");
			}
			return session;
		};
	}

	private DataRecord lastShift(ConfigScope operatorId) throws DatabaseException {
		try {
			return SqlQuery.selectFirst(database.getConnection(), "SELECT ShiftId, ShiftStatus FROM OperatorShift "
					+ "WHERE OperatorId = :OperatorId ORDER BY ShiftId DESC",
					params("OperatorId", Integer.valueOf(operatorId.toString())), null, true);
		} catch (DatabaseException2 | TransactionStateException ex) {
			throw new DatabaseException("Błąd odczytu zmiany operatora z bazy", ex);
		}
	}

	private void closeOpenShifts() throws DatabaseException2, TransactionStateException {
		// Every open shift of every operator is closed here; ClosingCash is left as it was.
		ArrayList<SqlParameter> params = params("Closed", ShiftStatus.st01_Closed.getValue());
		params.add(SqlQuery.param("Open", ShiftStatus.st00_Open.getValue()));
		SqlQuery.execute(database.getConnection(), "UPDATE OperatorShift SET ShiftStatus = :Closed, "
				+ "ShiftEndDate = getdate(), LastUpdate = getdate() WHERE ShiftStatus = :Open", params, "", true);
	}

	private void done() {
		if (doneSignal != null) {
			doneSignal.finish();
		}
	}

	private static Object cash(DataRecord currencies) {
		// This gives null when currencies or its CurrencyValue is missing, and that null is stored
		// as the cash.
		return currencies != null && currencies.hasValue("CurrencyValue") ? currencies.getDecimal("CurrencyValue") : null;
	}

	private static ArrayList<SqlParameter> params(String name, Object value) {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param(name, value));
		return params;
	}
}
