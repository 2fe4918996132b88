/*
 * Adds four buttons at positions 60 to 63 of the cashier's screen, logs in as the cashier and
 * presses each one. Two of them open windows, which are checked and then disposed on the event
 * thread. One must put the stock heading and a product's line onto the shared printout list. The
 * last must bring up the refusal message.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.press;

import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The cashier's report buttons: the drawer status (the sales summary window of the day), the
 * database's status report (its tables with their row counts) and the stock printout; the list of daily reports is refused to a cashier without
 * its permission with the code's message.
 */
class ReportButtonsTest {

	private static final List<String> printed = SaleWindow.printed();
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Also runs before anything is added, so positions 60 to 63 are cleared before the buttons
		// are put there.
		cleanUp();
		SaleWindow.addButtons(url, 60,
				"Stan szuflady", "SpecBtn_DrawerStatus",
				"Raport bazy", "SpecBtn_DatabaseReports",
				"Drukuj stany", "RcptOperType_PrintItemsInfo",
				"Raporty dobowe", "SpecBtn_FiscalReportList");
		SaleWindow.loginAsCashier();
	}

	@AfterAll
	static void stop() throws Exception {
		// url stays null if the start failed before reading it, and then there is nothing to
		// remove.
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 60, 63);
	}

	@Test
	void drawerStatusAndDatabaseReportShowTheirTables() throws Exception {
		press("Stan szuflady");
		SummaryReportDialog summary = PosTestSupport.waitForWindow(SummaryReportDialog.class, d -> true);
		SwingUtilities.invokeAndWait(summary::dispose);

		press("Raport bazy");
		StatusReportDialog status = PosTestSupport.waitForWindow(StatusReportDialog.class, d -> true);
		JTable tables = table(status);
		boolean receipts = false;
		// The flag turns true once any row's first column reads receipt, in any letter case, and
		// stays true.
		for (int row = 0; row < tables.getRowCount(); row++) {
			receipts |= "receipt".equalsIgnoreCase(String.valueOf(tables.getValueAt(row, 0)));
		}
		assertTrue(receipts);
		SwingUtilities.invokeAndWait(status::dispose);
	}

	@Test
	void stockPrintout() throws Exception {
		// The list is emptied first, so only lines printed after this press can match.
		printed.clear();
		press("Drukuj stany");
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("Stany towaru na magazynie")
				&& line.contains("Woda mineralna 0,5 l")));
	}

	@Test
	void dailyReportListRefusedWithoutPermission() throws Exception {
		press("Raporty dobowe");
		PosTestSupport.answerMessage("Brak uprawnień do operacji DAILY_REPORTS");
	}

	private static JTable table(java.awt.Window window) {
		return (JTable) PosTestSupport.all(((javax.swing.JDialog) window).getContentPane()).stream().filter(c -> c instanceof JTable)
				.findFirst().get();
	}
}
