/*
 * Drives the running till end to end against a local app payment server started for this class.
 * start seeds three manager sale buttons, starts the server and launches the till as the manager
 * with the app payment service pointed at the server's address. stop closes the server and drops
 * the buttons; start also calls it first, so rows left by an earlier run are cleared before the
 * inserts. The single test runs in a fixed order: pairing, BLIK payment, refund, rejected payment,
 * day report. Later steps need the token and the payment number that earlier steps produce.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;
import static unnamed.CardPaymentWindows.reply;

import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The app payment service through its stand-in, as a manager with the sale buttons: the
 * station paired (Serwisy kart płatniczych › Inicjalizacja terminala), a receipt paid by the "BLIK" kind
 * from the payment window (requested, pending, completed, confirmed: saved with the payment and
 * its confirmation printed), the payment refunded by the card refund button, a payment above the
 * service's limit rejected (the receipt left open), and the service's day report of them.
 */
class AppPaymentTest {

	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	/**
	 * Ties on Creation are broken by the highest ReceiptId, so one row is always picked.
	 */
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	/**
	 * Shared with SaleWindow; every lookup below filters these lines by content and takes the
	 * first match.
	 */
	private static final List<String> printed = SaleWindow.printed();
	private static String url;
	private static AppPaymentServer server;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// server is still null here, so only the button delete runs, clearing leftovers before the
		// insert below.
		stop();
		// The captions are what press looks the buttons up by; the codes pick a new receipt, a
		// payment and a card refund.
		PosTestSupport.execute(url, "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES"
				+ " ('Kierownik', 1, 1, 'Nowy paragon', 'SpecBtn_NewReceipt'), ('Kierownik', 1, 2, 'Płatność', 'RcptOperType_ReceiptSave'),"
				+ " ('Kierownik', 1, 3, 'Zwrot na kartę', 'RcptOperType_CardRefund')");
		// Port 0 lets the system choose a free port, and getAddress hands the real address to the
		// till's settings.
		server = new AppPaymentServer(0, 500);
		frame = PosTestSupport.startAsManager("[Application]VPayment=Hoppay", "[CardService]Hoppay_Address=" + server.getAddress());
	}

	@AfterAll
	static void stop() throws Exception {
		if (server != null) {
			server.close();
		}
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kierownik'");
	}

	@Test
	void pairedPaidByBlikRefundedAndReported() throws Exception {
		// without the token every call is refused: the station is paired first
		PosTestSupport.clickMenu(frame, "Konfiguracja", "Serwisy kart płatniczych", "Inicjalizacja terminala");
		// Waits for the message and for the enabled close button together, so the click below only
		// happens once the panel lets it close.
		PosTestSupport.waitUntil(() -> message(frame).contains("Pobieranie tokenu autoryzującego zakończone") && closeEnabled(frame.getContentPane()));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(panel(frame.getContentPane()), "Zamknij"));

		// The count before the sale; later checks are relative to it, so receipts from other tests
		// don't matter.
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000024");
		pay("3.20");
		// The till asks these questions in this order, and reply waits for each one before
		// answering.
		reply("CashBack", JOptionPane.NO_OPTION, null);
		reply("Typ płatności", JOptionPane.OK_OPTION, "BLIK");
		reply("Podaj kod BLIK", JOptionPane.OK_OPTION, "777123");
		// Both conditions are awaited, so the payment query below runs only once the payment row
		// exists.
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1
				&& PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = (" + NEWEST + ")") == 1);
		// The value times 100 is compared as a whole number: 3.20 gives 320.
		assertEquals(320, PosTestSupport.count("SELECT p.Value * 100 FROM ReceiptPayment p JOIN PaymentForm f"
				+ " ON f.PaymentFormId = p.PaymentFormId WHERE p.ReceiptId = (" + NEWEST + ") AND f.Code = 'KAP'"));
		String confirmation = printed.stream().filter(line -> line.contains("PŁATNOŚĆ BLIK")).findFirst().orElseThrow();
		assertTrue(confirmation.contains("Status FULLY_COMPLETED") && confirmation.contains("Kwota 3.20 PLN"), confirmation);
		// (?s) lets . cross line breaks and keeps the digits after "Nr ". For "...Nr 1000\n..." it
		// gives "1000"; without a match the whole line comes back unchanged.
		String id = confirmation.replaceAll("(?s).*Nr (\\d+).*", "$1");

		// the refund of the payment, by its number
		press("Zwrot na kartę");
		JDialog refund = PosTestSupport.waitForWindow(JDialog.class, d -> "Zwrot na kartę płatniczą".equals(d.getTitle()));
		// The amount and the click run in one task on the event thread, so the field is set before
		// Wykonaj reads it.
		SwingUtilities.invokeAndWait(() -> {
			PosTestSupport.all(refund.getContentPane()).stream().filter(c -> "amount".equals(c.getName()))
					.forEach(c -> ((JTextField) c).setText("3.20"));
			PosTestSupport.click(refund.getContentPane(), "Wykonaj");
		});
		reply("Podaj numer identyfikacyjny płatności", JOptionPane.OK_OPTION, id);
		reply("Podaj numer identyfikacyjny użytkownika", JOptionPane.OK_OPTION, "42");
		// The refund window closing is the sign that the refund has ended.
		PosTestSupport.waitUntil(() -> !refund.isShowing());
		String refunded = printed.stream().filter(line -> line.contains("ZWROT")).findFirst().orElseThrow();
		assertTrue(refunded.contains("Status FULLY_COMPLETED") && refunded.contains("Kwota 3.20 PLN"), refunded);

		// above the service's limit (5.00) the payment is rejected: the receipt stays open with the message
		press("Nowy paragon");
		// Two scans of the same product make 6.40, above the 5.00 limit.
		type("5900000000024");
		type("5900000000024");
		JDialog card = pay("6.40");
		reply("CashBack", JOptionPane.NO_OPTION, null);
		reply("Typ płatności", JOptionPane.OK_OPTION, "Aplikacja");
		reply("Podaj numer identyfikacyjny użytkownika", JOptionPane.OK_OPTION, "42");
		PosTestSupport.waitUntil(() -> closeEnabled(card));
		// invokeLater keeps this thread free while the click's message box is open; answerMessage
		// then reads and closes it.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(card.getContentPane(), "Zamknij"));
		assertEquals("Płatność odrzucona: Płatność odrzucona (systemowo)", PosTestSupport.answerMessage("Płatność odrzucona"));
		// Still one more than before the first sale, so the rejected receipt was not saved.
		assertEquals(receipts + 1, PosTestSupport.count(RECEIPTS));

		PosTestSupport.clickMenu(frame, "Konfiguracja", "Serwisy kart płatniczych", "Raport zamknięcia dnia");
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("RAPORT TRANSAKCJI")));
		String report = printed.stream().filter(line -> line.contains("RAPORT TRANSAKCJI")).findFirst().get();
		assertTrue(report.contains("FULLY_COMPLETED") && report.contains("Zwrot: ") && report.contains("3.20 PLN")
				&& report.contains("REJECTED"), report);
	}

	/** Pays the receipt's total with the app payment form; gives the card payment window. */
	private static JDialog pay(String amount) throws Exception {
		press("Płatność");
		return CardPaymentWindows.payWith("Aplikacja", amount);
	}

	private static Container panel(Container root) {
		// null while no card payment panel is shown; the callers below treat that as not ready
		// yet.
		return (Container) PosTestSupport.all(root).stream().filter(c -> c instanceof CardPaymentPanel).findFirst().orElse(null);
	}

	private static String message(MainAppFrame frame) {
		Container panel = panel(frame.getContentPane());
		return panel == null ? "" : PosTestSupport.all(panel).stream().filter(c -> "message".equals(c.getName()))
				.map(c -> ((JLabel) c).getText()).findFirst().orElse("");
	}

	private static boolean closeEnabled(Container root) {
		Container panel = panel(root);
		return panel != null && PosTestSupport.all(panel).stream()
				.anyMatch(c -> c instanceof JButton && "Zamknij".equals(((JButton) c).getText()) && c.isEnabled());
	}
}
