package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;
import static unnamed.CardPaymentWindows.closeEnabled;
import static unnamed.CardPaymentWindows.message;
import static unnamed.CardPaymentWindows.reply;

import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * A receipt paid by the seeded card form through the network card terminal (its stand-in,
 * declining sales above 4.00) from the payment window, as the cashier does: the approved payment, with a cashback, is
 * saved with the receipt and its slip printed; a declined one leaves the receipt open with the terminal's
 * message and prints the decline.
 */
class CardTerminalSaleTest {

	/**
	 * Receipts are counted before and after, so other type-1 rows already in the database don't
	 * matter.
	 */
	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	/**
	 * ReceiptId breaks ties between receipts created at the same moment.
	 */
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	private static final List<String> printed = SaleWindow.printed();
	private static NetworkCardTerminal terminal;

	@BeforeAll
	static void start() throws Exception {
		terminal = new NetworkCardTerminal(0, 0, 0, 400);
		PosTestSupport.login(PosTestSupport.start("[CardService]Service=Terminal", "[CardService]Ports=" + terminal.getPorts(),
				"[CardService]Cashback=true"),
				"Kasjer", "2");
		// login returns before the main frame is shown.
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		terminal.close();
	}

	@Test
	void approvedIsSavedAndPrintedDeclinedLeavesTheReceiptOpen() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000017");
		pay("2.50");
		// with cash out: the terminal is asked for the sale and the cashback together
		reply("CashBack)?", JOptionPane.YES_OPTION, null);
		// The cashback amount goes in as the pane's input value.
		reply("Podaj kwotę wypłaty CashBack", JOptionPane.OK_OPTION, "1.00");
		// approved: the window closes itself, the receipt is saved with the card payment
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1
				&& PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = (" + NEWEST + ")") == 1);
		// The saved payment is the receipt's 2.50. The cashback is not part of it.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment p JOIN PaymentForm f ON f.PaymentFormId = p.PaymentFormId"
				+ " WHERE p.ReceiptId = (" + NEWEST + ") AND f.Code = 'KAR' AND p.Value = 2.50"));
		// the slip, original and copy, with the card, the amount charged and the cashback
		assertEquals(2, printed.stream().filter(line -> line.contains("TRANSAKCJA ZAAKCEPTOWANA") && line.contains("VISA")
				&& line.contains("KWOTA: 3.50 PLN") && line.contains("CashBack): 1.00 PLN")).count(), printed.toString());

		press("Nowy paragon");
		type("5900000000024");
		// Scanned twice, which gives the two lines counted below.
		type("5900000000024");
		JDialog card = pay("6.40");
		reply("CashBack)?", JOptionPane.NO_OPTION, null);
		PosTestSupport.waitUntil(() -> message(card).contains("Brak wystarczających środków") && closeEnabled(card));
		// The click uses invokeLater because closing shows a modal message, which is answered on
		// the next line.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(card.getContentPane(), "Zamknij"));
		assertEquals("Brak wystarczających środków na rachunku", PosTestSupport.answerMessage("Brak wystarczających"));
		// The count is unchanged since the first sale, so the declined receipt was not saved.
		assertEquals(receipts + 1, PosTestSupport.count(RECEIPTS));
		// The open receipt still holds its two scans.
		assertEquals(2, rows());
		assertTrue(printed.stream().anyMatch(line -> line.contains("TRANSAKCJA ODRZUCONA")), printed.toString());
	}

	/** Pays the receipt's total with the card form; gives the card payment window. */
	private static JDialog pay(String amount) throws Exception {
		press("Płatność");
		return CardPaymentWindows.payWith("Karta", amount);
	}
}
