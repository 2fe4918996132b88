/*
 * Checks the preview window of a pay-in document listed under the Kontrola menu. Setup clears any
 * leftovers, then inserts one Receipt row of the pay-in type with one cash payment, keyed by the
 * document number KP/PODGLAD/1; teardown clears it again. The test starts the program as a
 * manager, selects that row in the list and opens the preview. It then reads the preview's text
 * fields, prints the document and closes it, matching the printout against the message list from
 * SaleWindow.printed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The preview of a saved pay-in from Kontrola › Lista wpłat i wypłat: it shows the document's
 * number, amount and comment, and its Wydrukuj prints it (printCashMovement) on the receipt
 * printer stand-in.
 */
class PaymentDocumentPreviewTest {

	/**
	 * This list may also hold messages from other tests, so printedText needs every part within
	 * one message.
	 */
	private static final List<String> printed = SaleWindow.printed();
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Clearing first keeps a row left by an interrupted run from making the document number
		// appear twice.
		cleanUp();
		// Saved as CashDocumentRecord saves a pay-in: a Receipt row of its type and one cash payment.
		PosTestSupport.execute(url, "INSERT INTO Receipt (PosId, Type, OperatorId, DocNr, TotalBrutto, Comment) VALUES"
				+ " ((SELECT PosId FROM Pos WHERE Number = 1), " + OperationMode.PAY_IN.getTypeCode() + ","
				+ " (SELECT MIN(OperatorId) FROM Operator), 'KP/PODGLAD/1', 234.56, 'Podglad testowy')");
		// The payment row takes its ReceiptId and PosId from the receipt just inserted, found by
		// its document number.
		PosTestSupport.execute(url, "INSERT INTO ReceiptPayment (ReceiptId, PosId, PaymentFormId, Value)"
				+ " SELECT ReceiptId, PosId, (SELECT PaymentFormId FROM PaymentForm WHERE Code = 'GOT'), 234.56"
				+ " FROM Receipt WHERE DocNr = 'KP/PODGLAD/1'");
	}

	@AfterAll
	static void stop() throws Exception {
		// url stays null when databaseUrl failed during setup, and then there is nothing to clean.
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		String ours = "SELECT ReceiptId FROM Receipt WHERE DocNr = 'KP/PODGLAD/1'";
		// Payments are deleted before their receipt because the subquery finds them through the
		// receipt row, which would already be gone otherwise.
		PosTestSupport.execute(url, "DELETE FROM ReceiptPayment WHERE ReceiptId IN (" + ours + ")");
		PosTestSupport.execute(url, "DELETE FROM Receipt WHERE ReceiptId IN (" + ours + ")");
	}

	@Test
	void previewShowsAndPrintsThePayIn() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		RecordListWindow list = PosTestSupport.openList(frame, "Kontrola", "Lista wp\u0142at i wyp\u0142at");
		int row = PosTestSupport.waitForRow(list, "DocNr", "KP/PODGLAD/1", true);
		JTable table = (JTable) PosTestSupport.all(list.getContentPane()).stream().filter(c -> c instanceof JTable).findFirst().get();
		// The selection is changed on the event thread, and invokeAndWait makes sure the row is
		// selected before the button is clicked.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
		// invokeLater keeps the test thread free while the click opens the preview, so the test
		// thread can go on to find and drive that window.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(list, "Podgl\u0105d"));

		// The predicate accepts the first DialogWindow found, so no other such dialog may be open
		// at this point.
		DialogWindow preview = PosTestSupport.waitForWindow(DialogWindow.class, w -> true);
		List<String> shown = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(preview.getContentPane()).stream()
				.filter(c -> c instanceof JTextField).forEach(c -> shown.add(((JTextField) c).getText())));
		assertTrue(shown.contains("KP/PODGLAD/1"), shown.toString());
		assertTrue(shown.contains("234.56"), shown.toString());
		assertTrue(shown.contains("Podglad testowy"), shown.toString());

		SwingUtilities.invokeLater(() -> PosTestSupport.click(preview.getContentPane(), "Wydrukuj"));
		// Printing can finish after the click has returned, so the test polls the printed messages
		// until a match appears.
		PosTestSupport.waitUntil(() -> printedText("KP/PODGLAD/1", "Kwota: 234.56", "Komentarz: Podglad testowy"));

		SwingUtilities.invokeLater(() -> PosTestSupport.click(preview.getContentPane(), "Zamknij"));
		PosTestSupport.waitUntil(() -> !preview.isShowing());
		PosTestSupport.closeList(list);
	}

	/** Whether a text printout holds all the parts. */
	private static boolean printedText(String... parts) {
		for (String message : printed) {
			// Only text-printout messages count, and the &= keeps the flag false once any one part
			// is missing.
			boolean all = message.startsWith("Receipt printer: text printout");
			for (String part : parts) {
				all &= message.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}
}
