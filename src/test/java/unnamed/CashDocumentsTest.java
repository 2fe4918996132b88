/*
 * Saves a cash pay-in, a pay-out and a safe pay-in through the cashier's buttons, then checks that
 * an empty required comment is refused. Each document is checked in three ways: as a Receipt row
 * of its type, as a line printed by the printer, and, for the pay-in, in the payment list. start
 * clears leftovers, adds the buttons and comment settings, then logs in. stop removes them again,
 * along with the Receipt and ReceiptPayment rows found by the three totals used here. The tests
 * run in their Order numbers, because the last one counts pay-outs after the second has saved one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

import static unnamed.SaleWindow.press;

/**
 * Cash in and out and a safe operation by the seeded cashier through his buttons: the cash
 * document dialog takes an amount and a comment from the type's comment list, the document is
 * numbered, saved as a Receipt row of its type, printed by the printer stand-in and listed among
 * the pay-ins and pay-outs; then the refusal of an empty obligatory comment.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CashDocumentsTest {

	/**
	 * These type codes are the Receipt.Type values the queries below filter on.
	 */
	private static final int PAY_IN = OperationMode.PAY_IN.getTypeCode();
	private static final int PAY_OUT = OperationMode.PAY_OUT.getTypeCode();
	private static final int SAFE_PAY_IN = OperationMode.SAFE_PAY_IN.getTypeCode();

	private static final List<String> printed = SaleWindow.printed();
	private static MainAppFrame frame;
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Clears rows left by an earlier run before adding new ones.
		cleanUp();
		SaleWindow.addButtons(url, 20,
				"Wpłata", "SpecBtn_CashIn",
				"Wypłata", "SpecBtn_CashOut",
				"Do sejfu", "SafeBtn_PayIn");
		// Only pay-in and pay-out get the comment list and the required-comment setting. The safe
		// pay-in gets neither, so its test passes an empty comment.
		for (int type : new int[] {PAY_IN, PAY_OUT}) {
			PosTestSupport.execute(url, "INSERT INTO DocumentText (Type, Ordinal, Text) VALUES (" + type + ", 1, 'Zasilenie kasy'),"
					+ " (" + type + ", 2, 'Odprowadzenie do banku')");
			PosTestSupport.execute(url, "INSERT INTO DocumentSetting (Type, CommentObligatory) VALUES (" + type + ", 1)");
		}
		PosTestSupport.login(PosTestSupport.start(), "Kasjer", "2");
		frame = AppSettings.getMainFrame();
		PosTestSupport.waitUntil(frame::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		// url is null if start failed before setting it; in that case there is nothing to clean.
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 20, 22);
		PosTestSupport.execute(url, "DELETE FROM DocumentText WHERE Type IN (" + PAY_IN + ", " + PAY_OUT + ")");
		PosTestSupport.execute(url, "DELETE FROM DocumentSetting WHERE Type IN (" + PAY_IN + ", " + PAY_OUT + ")");
		// The test's documents are found by their three distinct totals.
		String ours = "SELECT ReceiptId FROM Receipt WHERE TotalBrutto IN (123.45, 45.60, 77.70)";
		// Payments are deleted before their receipts, so no payment row is left without its
		// receipt.
		PosTestSupport.execute(url, "DELETE FROM ReceiptPayment WHERE ReceiptId IN (" + ours + ")");
		PosTestSupport.execute(url, "DELETE FROM Receipt WHERE ReceiptId IN (" + ours + ")");
	}

	@Test
	@Order(1)
	void cashInSavedPrintedAndListed() throws Exception {
		press("Wpłata");
		fill("123.45", "Zasilenie kasy");
		// The document must be saved with its type, total and a number holding /1/.
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + PAY_IN
				+ " AND TotalBrutto = 123.45 AND DocNr LIKE '%/1/%'") == 1);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment JOIN Receipt ON Receipt.ReceiptId = ReceiptPayment.ReceiptId"
				+ " WHERE Receipt.TotalBrutto = 123.45 AND ReceiptPayment.Value = 123.45"));
		assertTrue(printedLine("Wpłata", "Zasilenie kasy 123.45"));

		boolean listed = false;
		RecordCursor rows = new PaymentDataSource(AppFlags.getDatabase()).listPayments(null, null);
		while (rows.next()) {
			// compareTo ignores scale, so a total read as 123.450 still matches 123.45. The |=
			// keeps listed true once any row has matched.
			listed |= rows.getRecord().getDecimal("TotalBrutto").compareTo(new java.math.BigDecimal("123.45")) == 0;
		}
		// The cursor is closed only after the whole list has been read.
		rows.close();
		assertTrue(listed);
	}

	@Test
	@Order(2)
	void cashOut() throws Exception {
		press("Wypłata");
		fill("45.60", "Odprowadzenie do banku");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + PAY_OUT
				+ " AND TotalBrutto = 45.60") == 1);
		assertTrue(printedLine("Wypłata", "Odprowadzenie do banku 45.60"));
	}

	@Test
	@Order(3)
	void safePayIn() throws Exception {
		press("Do sejfu");
		// An empty comment is accepted here because no required-comment setting exists for the
		// safe type.
		fill("77.70", "");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + SAFE_PAY_IN
				+ " AND TotalBrutto = 77.70") == 1);
		assertTrue(printedLine("Wpłata do sejfu", "77.70"));
	}

	@Test
	@Order(4)
	void emptyObligatoryCommentRefused() throws Exception {
		// Counted before the attempt; the pay-out saved by the second test is already included.
		int before = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + PAY_OUT);
		press("Wypłata");
		CashDocumentDialog dialog = enter("10.00", "");
		// invokeLater because OK opens a message box that would hold the event thread until it is
		// answered.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		PosTestSupport.answerMessage("Komentarz jest wymagany");
		// After the refusal the dialog stays open, so it has to be cancelled to close it.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(dialog.getContentPane(), "Anuluj"));
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
		assertEquals(before, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + PAY_OUT));
	}

	// --- driving the window

	/** Fills the cash document dialog and confirms it. */
	private static void fill(String amount, String comment) throws Exception {
		CashDocumentDialog dialog = enter(amount, comment);
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
	}

	private static CashDocumentDialog enter(String amount, String comment) throws Exception {
		// Takes the first cash document dialog shown, whichever type it is for.
		CashDocumentDialog dialog = PosTestSupport.waitForWindow(CashDocumentDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Component c : PosTestSupport.all(dialog.getContentPane())) {
				// An editable combo box's editor is a JTextField inside the JComboBox. It is
				// skipped so that the amount goes only into the amount field.
				if (c instanceof JTextField && !(c.getParent() instanceof JComboBox)) {
					((JTextField) c).setText(amount);
				} else if (c instanceof JComboBox) {
					((JComboBox<?>) c).setSelectedItem(comment);
				}
			}
		});
		return dialog;
	}

	/**
	 * Always returns true once the wait ends, so the caller's assertTrue rests on the wait itself.
	 */
	private static boolean printedLine(String title, String text) throws InterruptedException {
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains(title) && line.contains(text)));
		return true;
	}
}
