/*
 * Checks three list windows of the manager's frame against rows the tests insert directly into the
 * database: pay-ins and pay-outs opened from the menu, and the daily reports and shifts opened by
 * calling the frame's methods on the event thread. start first deletes earlier rows with the same
 * markers (document numbers, report number, shift start), since the tests insert without removing
 * afterwards. Each test waits for its row to appear in the list, compares cells, then closes the
 * list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The main window's list screens (AppScreens): the pay-ins and pay-outs from "Kontrola › Lista
 * wpłat i wypłat", the daily reports and the cashiers' shifts (opened by the window's methods:
 * no menu item leads to them), each showing the rows stored.
 */
class ListScreensTest {

	static String url;
	static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Removes report lines before their reports, as the lines are found through the report's
		// id.
		PosTestSupport.execute(url, "DELETE FROM Receipt WHERE DocNr IN ('LS/KP/1', 'LS/KW/1');"
				+ "DELETE FROM DailyReportLine WHERE DailyReportId IN (SELECT DailyReportId FROM DailyReport WHERE FiscalReportNumber = 9951);"
				+ "DELETE FROM DailyReport WHERE FiscalReportNumber = 9951;"
				+ "DELETE FROM OperatorShift WHERE ShiftStartDate = '2001-02-03 04:05:06'");
		frame = PosTestSupport.startAsManager();
	}

	@Test
	void payInsAndPayOutsAreListed() throws Exception {
		// The Type column takes the codes from OperationMode, so the listing is matched on the
		// same values the program uses.
		PosTestSupport.execute(url, "INSERT INTO Receipt (PosId, Type, DocNr, TotalBrutto) VALUES"
				+ " (1, " + OperationMode.PAY_IN.getTypeCode() + ", 'LS/KP/1', 100), (1, " + OperationMode.PAY_OUT.getTypeCode() + ", 'LS/KW/1', 40)");

		RecordListWindow list = PosTestSupport.openList(frame, "Kontrola", "Lista wp\u0142at i wyp\u0142at");
		int payIn = PosTestSupport.waitForRow(list, "DocNr", "LS/KP/1", true);
		// compareTo ignores scale, so a cell shown as 100.00 still equals 100.
		assertEquals(0, new BigDecimal("100").compareTo(new BigDecimal(PosTestSupport.cell(list, payIn, "TotalBrutto"))));
		assertEquals(String.valueOf(OperationMode.PAY_IN.getTypeCode()), PosTestSupport.cell(list, payIn, "Type"));
		int payOut = PosTestSupport.waitForRow(list, "DocNr", "LS/KW/1", true);
		assertEquals(0, new BigDecimal("40").compareTo(new BigDecimal(PosTestSupport.cell(list, payOut, "TotalBrutto"))));
		PosTestSupport.closeList(list);
	}

	@Test
	void dailyReportsAreListedWithTheirTotals() throws Exception {
		PosTestSupport.execute(url, "INSERT INTO DailyReport (PosNumber, FiscalReportNumber, ReceiptCount, OperatorId)"
				+ " SELECT 1, 9951, 7, OperatorId FROM Operator WHERE Name = 'Kierownik';"
				+ "INSERT INTO DailyReportLine (DailyReportId, VatRateValue, IsVatRateTaxFree, VatValue, BruttoValue)"
				+ " SELECT DailyReportId, 23, 0, 23, 123 FROM DailyReport WHERE FiscalReportNumber = 9951");

		// invokeLater keeps the list window's opening off the test thread, and the window is then
		// found by its title.
		SwingUtilities.invokeLater(frame::openDailyReportList);
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, w -> "Raporty dobowe".equals(w.getTitle()));
		int row = PosTestSupport.waitForRow(list, "FiscalReportNumber", "9951", true);
		assertEquals("7", PosTestSupport.cell(list, row, "ReceiptCount"));
		assertEquals("Kierownik", PosTestSupport.cell(list, row, "Name"));
		assertEquals(0, new BigDecimal("123").compareTo(new BigDecimal(PosTestSupport.cell(list, row, "BruttoValue"))));
		PosTestSupport.closeList(list);
	}

	@Test
	void shiftsAreListedWithTheirOperator() throws Exception {
		PosTestSupport.execute(url, "INSERT INTO OperatorShift (OperatorId, ShiftStatus, ShiftStartDate, ShiftEndDate, LastUpdate)"
				+ " SELECT OperatorId, 1, '2001-02-03 04:05:06', '2001-02-03 10:00:00', getdate() FROM Operator WHERE Name = 'Kierownik'");

		SwingUtilities.invokeLater(frame::openShiftReport);
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, w -> "Zmiany kasjer\u00f3w".equals(w.getTitle()));
		int shown = PosTestSupport.rowCount(list);
		// The shown row count must equal every stored shift, so the list applies no filter.
		assertEquals(PosTestSupport.count("SELECT count(*) FROM OperatorShift"), shown);
		boolean found = false;
		for (int row = 0; row < shown; row++) {
			String start = PosTestSupport.cell(list, row, "ShiftStartDate");
			// The start cell may be null for other shifts, hence the check before startsWith.
			found |= start != null && start.startsWith("2001-02-03") && "Kierownik".equals(PosTestSupport.cell(list, row, "OperatorName"));
		}
		assertTrue(found);
		PosTestSupport.closeList(list);
	}
}
