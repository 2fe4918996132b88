package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;
import static unnamed.CardPaymentWindows.closeEnabled;
import static unnamed.CardPaymentWindows.message;
import static unnamed.CardPaymentWindows.reply;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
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
 * message and prints the decline; a sale during which the terminal asks for the missing day report
 * is paid once the report is taken.
 */
class CardTerminalSaleTest {

	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	private static final List<String> printed = SaleWindow.printed();
	private static NetworkCardTerminal terminal;
	/** The terminal's request port: it takes what the till sends, and asks for the day report when told to. */
	private static ServerSocket requests;
	private static final List<Socket> connections = new ArrayList<>();
	private static volatile boolean reportMissing;

	@BeforeAll
	static void start() throws Exception {
		terminal = new NetworkCardTerminal(0, 0, 0, 400);
		requests = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(CardTerminalSaleTest::serveRequests, "card-terminal-requests");
		thread.setDaemon(true);
		thread.start();
		String[] ports = terminal.getPorts().split(",");
		PosTestSupport.login(PosTestSupport.start("[CardService]Service=Terminal",
				"[CardService]Ports=" + ports[0] + "," + requests.getLocalPort() + "," + ports[2],
				"[CardService]Cashback=true"),
				"Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		terminal.close();
		requests.close();
	}

	private static void serveRequests() {
		while (!requests.isClosed()) {
			try {
				Socket socket = requests.accept();
				connections.add(socket);
				if (reportMissing) {
					reportMissing = false;
					// after the till has dropped what was waiting on the port
					Thread.sleep(300);
					TerminalMessage.create("0D00").write(new DataOutputStream(socket.getOutputStream()));
				}
			} catch (Exception e) {
				return;
			}
		}
	}

	@Test
	void saleIsPaidAfterTheDayReportTheTerminalAsksFor() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000017");
		reportMissing = true;
		pay("2.50");
		reply("CashBack)?", JOptionPane.NO_OPTION, null);
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1
				&& PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = (" + NEWEST + ")") == 1);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment p JOIN PaymentForm f ON f.PaymentFormId = p.PaymentFormId"
				+ " WHERE p.ReceiptId = (" + NEWEST + ") AND f.Code = 'KAR' AND p.Value = 2.50"));
	}

	@Test
	void approvedIsSavedAndPrintedDeclinedLeavesTheReceiptOpen() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000017");
		pay("2.50");
		// with cash out: the terminal is asked for the sale and the cashback together
		reply("CashBack)?", JOptionPane.YES_OPTION, null);
		reply("Podaj kwotę wypłaty CashBack", JOptionPane.OK_OPTION, "1.00");
		// approved: the window closes itself, the receipt is saved with the card payment
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1
				&& PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = (" + NEWEST + ")") == 1);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment p JOIN PaymentForm f ON f.PaymentFormId = p.PaymentFormId"
				+ " WHERE p.ReceiptId = (" + NEWEST + ") AND f.Code = 'KAR' AND p.Value = 2.50"));
		// the slip, original and copy, with the card, the amount charged and the cashback
		assertEquals(2, printed.stream().filter(line -> line.contains("TRANSAKCJA ZAAKCEPTOWANA") && line.contains("VISA")
				&& line.contains("KWOTA: 3.50 PLN") && line.contains("CashBack): 1.00 PLN")).count(), printed.toString());

		press("Nowy paragon");
		type("5900000000024");
		type("5900000000024");
		JDialog card = pay("6.40");
		reply("CashBack)?", JOptionPane.NO_OPTION, null);
		PosTestSupport.waitUntil(() -> message(card).contains("Brak wystarczających środków") && closeEnabled(card));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(card.getContentPane(), "Zamknij"));
		assertEquals("Brak wystarczających środków na rachunku", PosTestSupport.answerMessage("Brak wystarczających"));
		assertEquals(receipts + 1, PosTestSupport.count(RECEIPTS));
		assertEquals(2, rows());
		assertTrue(printed.stream().anyMatch(line -> line.contains("TRANSAKCJA ODRZUCONA")), printed.toString());
	}

	/** Pays the receipt's total with the card form; gives the card payment window. */
	private static JDialog pay(String amount) throws Exception {
		press("Płatność");
		return CardPaymentWindows.payWith("Karta", amount);
	}
}
