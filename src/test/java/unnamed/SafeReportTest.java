/*
 * Checks the safe's report and history through cashier buttons on the sale window. Setup removes
 * leftovers, adds five buttons at positions 50 to 54 and logs the cashier in. The single test
 * first expects the refusal for a closed safe. It then saves three cash documents through
 * cashDocument and reads the report table. Printouts are checked through the captured printer log
 * lines, which are cleared before each print. Cleanup finds the test's documents by safe type and
 * the three amounts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.SaleWindow.press;

import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The safe's report and operation history through the cashier's safe buttons: the report of a
 * closed safe is refused with the code's message; after the safe is opened, paid into and paid out
 * of, the report lists the three operations and the cash in the safe and prints them, and the
 * history of the day shows them in the report window and prints them.
 */
class SafeReportTest {

	/**
	 * The safe type codes are joined with commas for the SQL IN list in cleanUp.
	 */
	private static final String SAFE_TYPES = OperationMode.SAFE_OPEN.getTypeCode() + ", " + OperationMode.SAFE_PAY_IN.getTypeCode() + ", "
			+ OperationMode.SAFE_PAY_OUT.getTypeCode();
	private static final List<String> printed = SaleWindow.printed();
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Leftovers from an earlier run are removed first, so the buttons and documents start
		// fresh.
		cleanUp();
		SaleWindow.addButtons(url, 50,
				"Otwórz sejf", "SafeBtn_Open",
				"Do sejfu", "SafeBtn_PayIn",
				"Z sejfu", "SafeBtn_PayOut",
				"Raport sejfu", "SafeBtn_CheckOut",
				"Historia sejfu", "SafeBtn_OperationHistory");
		SaleWindow.loginAsCashier();
	}

	@AfterAll
	static void stop() throws Exception {
		// url is still null if start failed before reading it, and then there is nothing to clean.
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 50, 54);
		String ours = "SELECT ReceiptId FROM Receipt WHERE Type IN (" + SAFE_TYPES + ") AND TotalBrutto IN (100.11, 50.22, 30.33)";
		// Payments are deleted before their receipts, both picked by the same subquery.
		PosTestSupport.execute(url, "DELETE FROM ReceiptPayment WHERE ReceiptId IN (" + ours + ")");
		PosTestSupport.execute(url, "DELETE FROM Receipt WHERE ReceiptId IN (" + ours + ")");
	}

	@Test
	void reportAndHistoryAfterPayInAndPayOut() throws Exception {
		press("Raport sejfu");
		PosTestSupport.answerMessage("Nie można utworzyć raportu, ponieważ sejf jest zamknięty.");

		cashDocument("Otwórz sejf", "100.11");
		cashDocument("Do sejfu", "50.22");
		cashDocument("Z sejfu", "30.33");

		press("Raport sejfu");
		SafeReportView report = PosTestSupport.waitForWindow(SafeReportView.class, w -> true);
		JTable table = (JTable) PosTestSupport.all(report.getContentPane()).stream().filter(c -> c instanceof JTable).findFirst().get();
		String[] cash = new String[2];
		// The table is read on the event thread. The last row's "Zmiana" cell holds the cash:
		// 100.11 + 50.22 − 30.33 = 120.00.
		SwingUtilities.invokeAndWait(() -> {
			cash[0] = String.valueOf(table.getRowCount());
			cash[1] = String.valueOf(table.getValueAt(table.getRowCount() - 1, table.getColumnModel().getColumnIndex("Zmiana")));
		});
		assertEquals("4", cash[0]);
		assertEquals("120.00", cash[1]);
		// Clearing first means only lines from this print can satisfy the wait.
		printed.clear();
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(report.getContentPane(), "Drukuj"));
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("Raport sejfu") && line.contains("120.00")));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(report.getContentPane(), "Zamknij"));
		PosTestSupport.waitUntil(() -> !report.isShowing());

		press("Historia sejfu");
		ReportParamsDialog dialog = PosTestSupport.waitForWindow(ReportParamsDialog.class, d -> true);
		// invokeLater keeps the test thread free while the click opens the next window.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		DialogWindow window = PosTestSupport.waitForWindow(DialogWindow.class,
				w -> PosTestSupport.all(w.getContentPane()).stream().anyMatch(c -> c instanceof ReportWindow));
		printed.clear();
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(window.getContentPane(), "Drukuj"));
		// Each operation is printed as its name, " | ", and its amount.
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("Historia operacji na sejfie")
				&& line.contains("Otwarcie sejfu | 100.11") && line.contains("Wpłata do sejfu | 50.22")
				&& line.contains("Wypłata z sejfu | 30.33")));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(window.getContentPane(), "Zamknij"));
		PosTestSupport.waitUntil(() -> !window.isShowing());
	}

	/** Presses the safe button and saves its cash document of the amount, with no comment. */
	private static void cashDocument(String button, String amount) throws Exception {
		// The count before pressing lets the wait below detect the one new document with this
		// amount.
		int before = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE TotalBrutto = " + amount);
		press(button);
		CashDocumentDialog dialog = PosTestSupport.waitForWindow(CashDocumentDialog.class, d -> true);
		// The first text field that is not a combo box's editor takes the amount.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(dialog.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && !(c.getParent() instanceof javax.swing.JComboBox)).findFirst()
				.ifPresent(c -> ((JTextField) c).setText(amount)));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE TotalBrutto = " + amount) == before + 1);
	}
}
