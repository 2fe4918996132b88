/*
 * Seeds one active and one voided receipt for till 97 straight into the test database, then asks
 * the started program's report service for today's sales and VAT summaries of that till alone. The
 * start comes first and receiptsOfTheDay second, so the rows are in place before either summary is
 * read. Each cursor is closed in a finally block whether its assertions pass or not. The expected
 * figures are the active receipt's: 35.60 gross, split into 10.80 at 8% and 24.80 at 23%.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The day's sales and VAT summaries from the premium gateway, through the report service of the
 * database the start registers, over receipts put into the test database by SQL on a till of their
 * own (station number 97): an active receipt with two lines, its payment and VAT rows, and a voided
 * receipt, which does not count.
 */
class PremiumReportsTest {

	@Test
	void theDaysSalesAndVatSummariesComeFromTheReceipts() throws Exception {
		String url = PosTestSupport.databaseUrl();
		PosTestSupport.startAsManager();
		String posId = receiptsOfTheDay(url);

		// The report service is cast to DataGateway for its summary methods; any other
		// implementation fails here with a ClassCastException.
		DataGateway reports = (DataGateway) AppFlags.getDatabase().getReportService();
		// The range runs from the start to the end of today, which takes in the receipts stamped
		// by getdate() in the seeding SQL.
		DateFormatter from = Clock.startOfDay(Clock.now());
		DateFormatter to = Clock.endOfDay(Clock.now());
		List<ConfigScope> till = List.of(new ConfigScope(posId));

		RecordCursor sales = reports.getSalesSummary(from, to, till);
		try {
			assertTrue(sales.next());
			// Only receipt 970001 counts: with the voided 970002 the count would be 2 and the
			// total 134.60.
			assertEquals(1, sales.getRecord().getInteger("ReceiptCount"));
			assertEquals(0, new BigDecimal("35.60").compareTo(sales.getRecord().getDecimal("TotalBrutto")));
			assertFalse(sales.next());
		} finally {
			sales.close();
		}

		RecordCursor vat = reports.getVatSummary(from, to, till);
		try {
			// The rows are read as 8% first and 23% second, so the test depends on the service
			// ordering them by rate.
			assertTrue(vat.next());
			assertEquals(0, new BigDecimal("8").compareTo(vat.getRecord().getDecimal("VatRate")));
			assertEquals(0, new BigDecimal("0.80").compareTo(vat.getRecord().getDecimal("TotalVat")));
			assertEquals(0, new BigDecimal("10.80").compareTo(vat.getRecord().getDecimal("TotalBrutto")));
			assertTrue(vat.next());
			// At 23% only the active receipt's 4.64 on 24.80 is expected; the voided one's 18.51
			// on 99.00 would raise it to 23.15 on 123.80.
			assertEquals(0, new BigDecimal("23").compareTo(vat.getRecord().getDecimal("VatRate")));
			assertEquals(0, new BigDecimal("4.64").compareTo(vat.getRecord().getDecimal("TotalVat")));
			assertEquals(0, new BigDecimal("24.80").compareTo(vat.getRecord().getDecimal("TotalBrutto")));
			assertFalse(vat.next());
		} finally {
			vat.close();
		}
	}

	/**
	 * Puts today's receipts on till 97, replacing those of earlier runs; gives the till's PosId.
	 */
	private static String receiptsOfTheDay(String url) throws Exception {
		// Rows of the detail tables are deleted before Receipt, and every row of earlier runs
		// goes, so the fixed ReceiptIds 970001 and 970002 can be inserted again.
		String[] tables = { "ReceiptVat", "ReceiptPayment", "ReceiptItem", "Receipt" };
		for (String table : tables) {
			PosTestSupport.execute(url, "DELETE FROM " + table + " WHERE PosId IN (SELECT PosId FROM Pos WHERE Number = 97)");
		}
		// The till is added only when no Pos row has Number 97, so repeated runs keep a single
		// one.
		PosTestSupport.execute(url, "INSERT INTO Pos (Number) SELECT 97 WHERE NOT EXISTS (SELECT 1 FROM Pos WHERE Number = 97)");
		// These subqueries are pasted into each row, so the database resolves the till and
		// operator 1 itself.
		String pos = "(SELECT PosId FROM Pos WHERE Number = 97)";
		String operator = "(SELECT OperatorId FROM Operator WHERE Number = 1)";
		int receipt = OperationMode.RECEIPT.getTypeCode();
		PosTestSupport.execute(url, "INSERT INTO Receipt (ReceiptId, PosId, OperatorId, Type, IsActive, DocNr, OperationDate, "
				+ "TotalBrutto, Creation, LastUpdate) VALUES "
				+ "(970001, " + pos + ", " + operator + ", " + receipt + ", 1, 'P97/1', getdate(), 35.60, getdate(), getdate()), "
				+ "(970002, " + pos + ", " + operator + ", " + receipt + ", 0, 'P97/2', getdate(), 99.00, getdate(), getdate())");
		// Receipt 970001's lines add up to its total: 2 × 5.40 = 10.80 at 8% plus 24.80 at 23%
		// gives 35.60.
		PosTestSupport.execute(url, "INSERT INTO ReceiptItem (PosId, ReceiptId, ProductId, Name, Quantity, Price, "
				+ "TotalBrutto, TotalNetto, VatRate, IsStorno, IsReturn) VALUES "
				+ "(" + pos + ", 970001, 1, 'Woda', 2, 5.40, 10.80, 10.00, 8, 0, 0), "
				+ "(" + pos + ", 970001, 2, 'Kawa', 1, 24.80, 24.80, 20.16, 23, 0, 0), "
				+ "(" + pos + ", 970002, 1, 'Woda', 1, 99.00, 99.00, 80.49, 23, 0, 0)");
		// The payment is selected from PaymentForm by code GOT, so no payment row is inserted when
		// no form has that code.
		PosTestSupport.execute(url, "INSERT INTO ReceiptPayment (PosId, ReceiptId, PaymentFormId, Value) "
				+ "SELECT " + pos + ", 970001, PaymentFormId, 35.60 FROM PaymentForm WHERE Code = 'GOT'");
		PosTestSupport.execute(url, "INSERT INTO ReceiptVat (PosId, ReceiptId, VatRate, TotalNetto, TotalVat, TotalBrutto) VALUES "
				+ "(" + pos + ", 970001, 8, 10.00, 0.80, 10.80), (" + pos + ", 970001, 23, 20.16, 4.64, 24.80), "
				+ "(" + pos + ", 970002, 23, 80.49, 18.51, 99.00)");
		try (Connection c = DriverManager.getConnection(url);
				ResultSet rs = c.createStatement().executeQuery("SELECT PosId FROM Pos WHERE Number = 97")) {
			// The result of next() is not checked; the row exists because the insert above adds
			// till 97 when it is missing.
			rs.next();
			return rs.getString(1);
		}
	}
}
