/*
 * Seeds a till numbered 96 and two products, 96001 with 4 in stock and 96002 with none, then
 * starts the application as the manager. The window tests open a report from the Raporty menu,
 * accept its proposed parameters, read cells by column title on the event thread, then print and
 * close it. The last test calls the report service directly over receipts written with fixed
 * times. The same clean-up runs before the seeding and after all tests, so the fixed ids never
 * meet rows left from an earlier run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The Raporty menu of the manager over receipts put into the test database on a till of their own
 * (station 96) for two products of the test's own: the stock report (quantity, price and value;
 * the zero rows left out), the sales of the day, the hourly report and the monitoring events (the
 * manager's shift opened at the login), each printed on the receipt printer; then the edges of a report's period (a receipt at its first and at its last second
 * counts, one a second outside does not) and the grouping by hour, through the report service.
 */
class ReportsTest {

	/**
	 * The till's id is looked up inside each statement as a subquery, not kept in a field.
	 */
	private static final String POS = "(SELECT PosId FROM Pos WHERE Number = 96)";
	private static final List<String> printed = SaleWindow.printed();
	private static String url;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		PosTestSupport.execute(url, "INSERT INTO Pos (Number) VALUES (96)");
		PosTestSupport.execute(url, "INSERT INTO Product (ProductId, Name, UnitNameId, VatRateId, GroupId, Price1) VALUES"
				+ " (96001, 'Raport A', 1, 1, 1, 2.50), (96002, 'Raport B', 1, 1, 1, 4.00)");
		PosTestSupport.execute(url, "INSERT INTO Stock (ProductId, Quantity) VALUES (96001, 4), (96002, 0)");
		frame = PosTestSupport.startAsManager();
	}

	@AfterAll
	static void stop() throws Exception {
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		// Lines are deleted before their receipts, and both before the till they name.
		for (String table : new String[] { "ReceiptItem", "Receipt" }) {
			PosTestSupport.execute(url, "DELETE FROM " + table + " WHERE PosId IN " + POS);
		}
		PosTestSupport.execute(url, "DELETE FROM Pos WHERE Number = 96");
		PosTestSupport.execute(url, "DELETE FROM Stock WHERE ProductId IN (96001, 96002)");
		PosTestSupport.execute(url, "DELETE FROM Product WHERE ProductId IN (96001, 96002)");
	}

	/** A receipt of product A on till 96 at the time (an SQL expression), of the quantity at 2.50. */
	private static void receipt(int id, String time, int quantity) throws Exception {
		// The total is quantity × 2.5 as a Java double, e.g. 3 gives 7.5, and the netto on the
		// line is quantity × 2.
		PosTestSupport.execute(url, "INSERT INTO Receipt (ReceiptId, PosId, Type, IsActive, DocNr, OperationDate, TotalBrutto) VALUES ("
				+ id + ", " + POS + ", " + OperationMode.RECEIPT.getTypeCode() + ", 1, 'P96/" + id + "', " + time + ", " + quantity * 2.5 + ")");
		PosTestSupport.execute(url, "INSERT INTO ReceiptItem (PosId, ReceiptId, ProductId, Name, Quantity, Price, TotalBrutto, TotalNetto,"
				+ " VatRate, IsStorno, IsReturn) VALUES (" + POS + ", " + id + ", 96001, 'Raport A', " + quantity + ", 2.50, "
				+ quantity * 2.5 + ", " + quantity * 2 + ", 23, 0, 0)");
	}

	@Test
	void stockReportShowsQuantityPriceAndValueAndIsPrinted() throws Exception {
		PosTestSupport.clickMenu(frame, "Raporty", "Stany ilościowo-wartościowe");
		confirmParameters();
		ReportWindow report = waitForReport();
		int row = row(report, "Nazwa", "Raport A");
		// 4 × 2.50 gives the value of 10.00.
		assertEquals("4", cell(report, row, "Ilość"));
		assertEquals("2.50", cell(report, row, "Cena"));
		assertEquals("10.00", cell(report, row, "Wartość"));
		// Product B has zero in stock, so it has no row.
		assertEquals(-1, row(report, "Nazwa", "Raport B"));
		printAndClose(report, "96001 | Raport A | 4 | 2.50 | 10.00");
	}

	@Test
	void salesAndHourlyReportsOfTheDay() throws Exception {
		receipt(960001, "getdate()", 3);
		receipt(960002, "getdate()", 2);

		PosTestSupport.clickMenu(frame, "Raporty", "Sprzedaż towarów");
		confirmParameters();
		ReportWindow sales = waitForReport();
		int row = row(sales, "Nazwa", "Raport A");
		// Two receipts of 3 and 2 give 5 and 12.50 brutto, and the netto 3 × 2 + 2 × 2 = 10.00
		// shows in the printed line.
		assertEquals("5", cell(sales, row, "Ilość"));
		assertEquals("12.50", cell(sales, row, "Wartość brutto"));
		printAndClose(sales, "Raport A | 5 | 10.00 | 12.50");

		PosTestSupport.clickMenu(frame, "Raporty", "Raport godzinowy");
		confirmParameters();
		ReportWindow hourly = waitForReport();
		int hour = java.time.LocalTime.now().getHour();
		// Both receipts are stamped with the database's current time, so the current hour must be
		// among the rows.
		assertTrue(row(hourly, "Godzina", String.valueOf(hour)) >= 0);
		printAndClose(hourly, "Raport godzinowy");
	}

	@Test
	void monitoringEventsListTheManagersShift() throws Exception {
		PosTestSupport.clickMenu(frame, "Raporty", "Wykaz zdarzeń monitoringu");
		confirmParameters();
		ReportWindow events = waitForReport();
		int row = row(events, "Operator", "Kierownik");
		assertTrue(row >= 0);
		// The end of the event text is passed as the failure message.
		assertTrue(cell(events, row, "Zdarzenie").endsWith("zmiany"), cell(events, row, "Zdarzenie"));
		printAndClose(events, "zmiany | Kierownik");
	}

	@Test
	void periodEdgesAndHourlyGrouping() throws Exception {
		// The quantities are distinct powers of two, so each sum shows exactly which receipts
		// counted. 8 at 09:59:59 and 32 at 12:00:00 lie a second or less outside the period.
		receipt(960011, "'2020-03-15 09:59:59'", 8);
		receipt(960012, "'2020-03-15 10:00:00'", 1);
		receipt(960013, "'2020-03-15 10:59:59.5'", 2);
		receipt(960014, "'2020-03-15 11:30:00'", 4);
		receipt(960015, "'2020-03-15 11:59:59'", 16);
		receipt(960016, "'2020-03-15 12:00:00'", 32);
		DateFormatter from = Clock.parse("yyyy-MM-dd HH:mm:ss", "2020-03-15 10:00:00");
		// the end as the sales report makes it from 11:59: the whole last minute
		DateFormatter to = Clock.of(Clock.parse("yyyy-MM-dd HH:mm", "2020-03-15 11:59").toDate().getTime() + 59999);

		// The receipts inside are 1 + 2 + 4 + 16 = 23 pieces, and 23 × 2.50 = 57.50.
		List<DataRecord> sales = rows(AppFlags.getDatabase().getReportService().getSalesReport(from, to, true, null, null, false));
		// Only product A's row is looked at, since other products may have sales in the same
		// period.
		DataRecord a = sales.stream().filter(r -> r.getInteger("ProductId") == 96001).findFirst().get();
		// compareTo ignores the scale, so 23 and 23.000 are equal.
		assertEquals(0, new BigDecimal("23").compareTo(a.getDecimal("Quantity")));
		assertEquals(0, new BigDecimal("57.50").compareTo(a.getDecimal("TotalBrutto")));

		// Hour 10 holds 1 + 2 = 3 pieces in two receipts, including the one at 10:59:59.5. Hour 11
		// holds 4 + 16 = 20 pieces, and 20 × 2.50 = 50.00.
		List<DataRecord> hours = rows(AppFlags.getDatabase().getReports().hourlySales(from, to));
		assertEquals(2, hours.size());
		assertEquals(10, hours.get(0).getInteger("Hour"));
		assertEquals(2, hours.get(0).getInteger("ReceiptCount"));
		assertEquals(0, new BigDecimal("3").compareTo(hours.get(0).getDecimal("Quantity")));
		assertEquals(11, hours.get(1).getInteger("Hour"));
		assertEquals(2, hours.get(1).getInteger("ReceiptCount"));
		assertEquals(0, new BigDecimal("50.00").compareTo(hours.get(1).getDecimal("TotalBrutto")));

		// On the next day, up to its end, none of these receipts lies in the period.
		DateFormatter empty = Clock.parse("yyyy-MM-dd HH:mm:ss", "2020-03-16 10:00:00");
		assertFalse(AppFlags.getDatabase().getReports().hourlySales(empty, Clock.endOfDay(empty)).next());
	}

	// --- driving the windows

	private static List<DataRecord> rows(RecordCursor cursor) throws Exception {
		// Drains the cursor into a list. The finally block closes it even when next or getRecord
		// throws.
		List<DataRecord> rows = new ArrayList<>();
		try {
			while (cursor.next()) {
				rows.add(cursor.getRecord());
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/** Confirms the report's parameter dialog as it proposes them. */
	private static void confirmParameters() throws Exception {
		// invokeLater leaves the test thread free while the click runs on the event thread, and
		// the poll then waits for the dialog to go.
		ReportParamsDialog dialog = PosTestSupport.waitForWindow(ReportParamsDialog.class, d -> true);
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
	}

	private static ReportWindow waitForReport() throws Exception {
		// Waits for a dialog whose content holds a report, then hands back that report component.
		DialogWindow window = PosTestSupport.waitForWindow(DialogWindow.class,
				w -> PosTestSupport.all(w.getContentPane()).stream().anyMatch(c -> c instanceof ReportWindow));
		return (ReportWindow) PosTestSupport.all(window.getContentPane()).stream().filter(c -> c instanceof ReportWindow).findFirst().get();
	}

	private static JTable table(ReportWindow report) {
		return (JTable) PosTestSupport.all(report).stream().filter(c -> c instanceof JTable).findFirst().get();
	}

	/** The first row whose column shows the text; -1 for none. */
	private static int row(ReportWindow report, String column, String text) throws Exception {
		// A one-element array carries the result out of the lambda that runs on the event thread.
		int[] found = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			JTable table = table(report);
			int index = table.getColumnModel().getColumnIndex(column);
			// The scan runs from the last row up, so the match left at the end is the topmost one.
			// With no match the result stays -1.
			for (int row = table.getRowCount() - 1; row >= 0; row--) {
				if (text.equals(table.getValueAt(row, index))) {
					found[0] = row;
				}
			}
		});
		return found[0];
	}

	private static String cell(ReportWindow report, int row, String column) throws Exception {
		String[] value = new String[1];
		// The column is found by its title, so the reading does not depend on the column order.
		SwingUtilities.invokeAndWait(() -> value[0] = String.valueOf(table(report).getValueAt(row,
				table(report).getColumnModel().getColumnIndex(column))));
		return value[0];
	}

	/** Prints the report (Drukuj), waits for the printout's line, and closes it (Zamknij). */
	private static void printAndClose(ReportWindow report, String line) throws Exception {
		// Emptied first, so the awaited line must come from this print.
		printed.clear();
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(report, "Drukuj"));
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(text -> text.contains(line)));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(report, "Zamknij"));
		PosTestSupport.waitUntil(() -> !report.isShowing());
	}
}
