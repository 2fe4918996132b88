/*
 * One test drives the till through cashier buttons placed at positions 31 to 34 before the program
 * starts. After each press it waits for the side effect. These are a new DrawerOpening row, no
 * message after the paper feed, and a new line in fiscal-journal.txt beginning with P, D or Z for
 * the periodic report, the daily report and the shift close or session lock. The daily report also
 * adds a DailyReport row. read and last reread the journal on each call, so they can be polled.
 * @AfterAll removes the buttons and any daily reports above the recorded highest id.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

import static unnamed.SaleWindow.press;

/**
 * The till's drawer and reports through the cashier's buttons: the drawer opening counted in the
 * database, the paper feed, the periodic report and the daily report printed by the fiscal
 * stand-in (its journal) with the daily report saved, and the shift report at the cashier's shift
 * close and at the manager's session end (the session lock).
 */
class TillReportsTest {

	/**
	 * Covers exactly the four buttons added from position 31.
	 */
	private static final String BUTTONS = "DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Position BETWEEN 31 AND 34";

	/**
	 * Highest DailyReportId before the test; cleanup deletes only reports created after it.
	 */
	private static int lastDailyReport;

	@AfterAll
	static void cleanUp() throws Exception {
		String url = PosTestSupport.databaseUrl();
		PosTestSupport.execute(url, BUTTONS);
		// Lines are deleted before their reports, so none is left pointing at a removed report.
		PosTestSupport.execute(url, "DELETE FROM DailyReportLine WHERE DailyReportId > " + lastDailyReport);
		PosTestSupport.execute(url, "DELETE FROM DailyReport WHERE DailyReportId > " + lastDailyReport);
	}

	@Test
	void drawerAndReportsOfTheTill() throws Exception {
		String url = PosTestSupport.databaseUrl();
		// Clears leftovers first so the four positions are not filled twice.
		PosTestSupport.execute(url, BUTTONS);
		// Label and code pairs, placed at positions 31, 32, 33 and 34.
		SaleWindow.addButtons(url, 31,
				"Szuflada", "SpecBtn_CashDrawer",
				"Wysuń papier", "SpecBtn_PaperFeed",
				"Raport okresowy", "SpecBtn_FiscalPeriod",
				"Raport dobowy", "RcptOperType_FiscalDaily");
		lastDailyReport = PosTestSupport.count("SELECT COALESCE(MAX(DailyReportId), 0) FROM DailyReport");
		PosTestSupport.login(PosTestSupport.start(), "Kasjer", "2");
		MainAppFrame frame = AppSettings.getMainFrame();
		PosTestSupport.waitUntil(frame::isShowing);
		File journal = new File(AppPaths.getDataDir(), "fiscal-journal.txt");
		String today = LocalDate.now().toString();

		int openings = PosTestSupport.count("SELECT COUNT(*) FROM DrawerOpening");
		press("Szuflada");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM DrawerOpening") == openings + 1);

		press("Wysuń papier");
		// Waits for the event queue to drain, so a message caused by the paper feed would already
		// be showing.
		SwingUtilities.invokeAndWait(() -> { });
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof JDialog && w.isShowing(), "a message after the paper feed");
		}

		// Counts the lines first, so the wait below sees exactly one new line.
		int lines = read(journal).size();
		press("Raport okresowy");
		ReportParamsDialog params = PosTestSupport.waitForWindow(ReportParamsDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Sets every text field to today and every combo box to Tak.
			for (java.awt.Component c : PosTestSupport.all(params.getContentPane())) {
				if (c instanceof JTextField) {
					((JTextField) c).setText(today);
				} else if (c instanceof JComboBox) {
					((JComboBox<?>) c).setSelectedItem("Tak");
				}
			}
		});
		// Queued without waiting; the new journal line marks the report's end.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(params.getContentPane(), "OK"));
		PosTestSupport.waitUntil(() -> read(journal).size() == lines + 1);
		assertTrue(last(journal).startsWith("P;" + today + ";" + today + ";SHORT;"), last(journal));

		press("Raport dobowy");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM DailyReport WHERE DailyReportId > " + lastDailyReport) == 1);
		assertTrue(last(journal).startsWith("D;" + today + ";"), last(journal));
		// The third field of the D line must equal the FiscalReportNumber saved in the new report
		// row.
		assertEquals(Integer.parseInt(last(journal).split(";")[2]),
				PosTestSupport.count("SELECT FiscalReportNumber FROM DailyReport WHERE DailyReportId > " + lastDailyReport));

		press("Zamknij zmianę");
		// Closing the shift asks for a login, answered as the manager.
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(frame::isShowing);
		assertTrue(last(journal).startsWith("Z;" + today + ";true;"), last(journal));

		// Counted after the shift close, so the session lock must add one more line.
		int closed = read(journal).size();
		PosTestSupport.clickMenu(frame, "Kontrola", "Blokada sesji");
		PosTestSupport.waitUntil(() -> read(journal).size() == closed + 1);
		assertTrue(last(journal).startsWith("Z;" + today + ";"), last(journal));
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(frame::isShowing);
	}

	private static List<String> read(File journal) {
		try {
			// A missing journal counts as empty, so the first counts start at 0.
			return journal.exists() ? Files.readAllLines(journal.toPath()) : new ArrayList<>();
		} catch (Exception e) {
			// Wraps the checked exception so read can be called inside the polling lambdas.
			throw new IllegalStateException(e);
		}
	}

	private static String last(File journal) {
		List<String> lines = read(journal);
		// An empty journal gives "", so startsWith fails with a message instead of throwing.
		return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
	}
}
