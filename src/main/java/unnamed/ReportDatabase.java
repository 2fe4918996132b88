package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The daily (Z) reports in the program's database (tables DailyReport and DailyReportLine): saved
 * after the fiscal daily report ({@link DailyReportBuilder#saveDailyReport}) and listed by the
 * daily-report list.
 */
public class ReportDatabase {

	private final Database database;

	public ReportDatabase(Database database) {
		this.database = database;
	}

	/**
	 * Saves the report (FiscalReportNumber, ReceiptCount, OperatorId) with its FiscalValues, one line
	 * per VAT rate (VatRateValue, IsVatRateTaxFree, VatValue, BruttoValue), dated now.
	 */
	public void writeDailyReport(DataRecord report) throws ParameterWriteException {
		try {
			ArrayList<SqlParameter> params = SqlQuery.newParams();
			params.add(SqlQuery.param("FiscalReportNumber", report.getInteger("FiscalReportNumber")));
			params.add(SqlQuery.param("ReceiptCount", report.getInteger("ReceiptCount")));
			// The id is kept as a scope and parsed from its text, so a non-numeric id throws
			// NumberFormatException, which is not one of the caught exceptions.
			params.add(SqlQuery.param("OperatorId", Integer.valueOf(report.getScope("OperatorId").toString())));
			// The till number comes from this till's configuration, not from the report.
			params.add(SqlQuery.param("PosNumber", AppFlags.getPosConfig().getPosNumber()));
			// The last-id query returns the new DailyReport's id, which every line below refers
			// to.
			int reportId = SqlQuery.execute(database.getConnection(),
					"INSERT INTO DailyReport (PosNumber, FiscalReportNumber, ReceiptCount, OperatorId, ReportDate) "
							+ "VALUES (:PosNumber, :FiscalReportNumber, :ReceiptCount, :OperatorId, getdate())",
					params, database.getLastIdQuery(), true);
			// One DailyReportLine per FiscalValues entry; an empty list saves the report with no
			// lines.
			DataList lines = report.getList("FiscalValues");
			for (int i = 0; i < lines.size(); i++) {
				DataRecord line = (DataRecord) lines.get(i);
				ArrayList<SqlParameter> lineParams = SqlQuery.newParams();
				lineParams.add(SqlQuery.param("DailyReportId", reportId));
				lineParams.add(SqlQuery.param("VatRateValue", line.getDecimal("VatRateValue")));
				// The flag is written as 1 or 0.
				lineParams.add(SqlQuery.param("IsVatRateTaxFree", line.getBoolean("IsVatRateTaxFree") ? 1 : 0));
				lineParams.add(SqlQuery.param("VatValue", line.getDecimal("VatValue")));
				lineParams.add(SqlQuery.param("BruttoValue", line.getDecimal("BruttoValue")));
				// The value this returns is not used for a line.
				SqlQuery.execute(database.getConnection(),
						"INSERT INTO DailyReportLine (DailyReportId, VatRateValue, IsVatRateTaxFree, VatValue, BruttoValue) "
								+ "VALUES (:DailyReportId, :VatRateValue, :IsVatRateTaxFree, :VatValue, :BruttoValue)",
						lineParams, "", true);
			}
		} catch (DatabaseException2 | TransactionStateException ex) {
			throw new ParameterWriteException("Błąd zapisu raportu dobowego w bazie", ex);
		}
	}

	/**
	 * The rows of the daily-report list, newest first: DailyReportId, ReportDate,
	 * FiscalReportNumber, ReceiptCount, the operator's OperatorId and Name, and the report's
	 * BruttoValue and VatValue (the sums of its lines).
	 */
	public DataList readDailyReports() throws DatabaseException {
		try {
			// The sums are taken per report from its lines, so a report without lines gets null
			// sums. The LEFT JOIN keeps a report whose operator is missing, with a null Name.
			RecordCursor cursor = SqlQuery.query(database.getConnection(),
					"SELECT DailyReport.DailyReportId, DailyReport.ReportDate, DailyReport.FiscalReportNumber, "
							+ "DailyReport.ReceiptCount, DailyReport.OperatorId, Operator.Name, "
							+ "(SELECT SUM(BruttoValue) FROM DailyReportLine WHERE DailyReportLine.DailyReportId = "
							+ "DailyReport.DailyReportId) AS BruttoValue, "
							+ "(SELECT SUM(VatValue) FROM DailyReportLine WHERE DailyReportLine.DailyReportId = "
							+ "DailyReport.DailyReportId) AS VatValue "
							+ "FROM DailyReport LEFT JOIN Operator ON Operator.OperatorId = DailyReport.OperatorId "
							+ "ORDER BY DailyReport.DailyReportId DESC",
					SqlQuery.newParams(), null, true);
			try {
				ArrayList<DataRecord> rows = new ArrayList<DataRecord>();
				while (cursor.next()) {
					rows.add(cursor.getRecord());
				}
				return DataConverter.toList(rows);
			} finally {
				// The cursor is closed even when reading a row fails.
				cursor.close();
			}
		} catch (DatabaseException2 | TransactionStateException | DataException ex) {
			throw new DatabaseException("Błąd odczytu raportów dobowych z bazy", ex);
		}
	}
}
