package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;
import static unnamed.CardPaymentWindows.closeEnabled;
import static unnamed.CardPaymentWindows.message;
import static unnamed.CardPaymentWindows.reply;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * A receipt paid by card through the UP0/UP1 card terminal ([CardService] Service=UpTerminal, its
 * stand-in declining sales above 4.00) from the payment window: the approved sale with a cashback
 * is saved with the receipt and its slip printed, a declined one leaves the receipt open; a sale whose reply is lost is settled by the
 * terminal's last transaction only when that carries the sale's GUID; the cashier's day report
 * button prints the day's sales.
 */
class UpCardTerminalSaleTest {

	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	/**
	 * Counts the card payment of exactly 2.50 on the newest receipt.
	 */
	private static final String PAID = "SELECT COUNT(*) FROM ReceiptPayment p JOIN PaymentForm f ON f.PaymentFormId = p.PaymentFormId"
			+ " WHERE p.ReceiptId = (" + NEWEST + ") AND f.Code = 'KUP' AND p.Value = 2.50";
	private static final List<String> printed = SaleWindow.printed();
	private static String url;
	private static UpCardTerminal terminal;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		PosTestSupport.execute(url, "DELETE FROM PaymentForm WHERE Code = 'KUP'");
		PosTestSupport.execute(url, "INSERT INTO PaymentForm (Code, Name, Kind, ServiceName) VALUES ('KUP', 'Karta UP', 'CARD', 'Terminal')");
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Code = 'SpecBtn_CardPaymentDayReport'");
		SaleWindow.addButtons(url, 9, "Raport dnia kart", "SpecBtn_CardPaymentDayReport");
		terminal = new UpCardTerminal(0, 400);
		PosTestSupport.login(PosTestSupport.start("[CardService]Service=UpTerminal", "[CardService]Device=" + terminal.getPort(),
				"[CardService]CashbackLimit=5", "[CardService]Timeout=1500"),
				"Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		terminal.close();
		PosTestSupport.execute(url, "DELETE FROM PaymentForm WHERE Code = 'KUP'");
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Code = 'SpecBtn_CardPaymentDayReport'");
	}

	@Test
	void approvedSaleIsSavedAndPrintedDeclinedLeavesTheReceiptOpen() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		// Only this test's printouts are counted below.
		printed.clear();
		press("Nowy paragon");
		type("5900000000017");
		pay("2.50");
		reply("CashBack)?", JOptionPane.YES_OPTION, null);
		// The cashback of 1.00 stays within CashbackLimit=5.
		reply("Podaj kwotę wypłaty CashBack", JOptionPane.OK_OPTION, "1.00");
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1 && PosTestSupport.count(PAID) == 1);
		// the slip confirmed by PIN, original and copy, with the amount and the card
		assertEquals(2, printed.stream().filter(line -> line.contains("TRANSAKCJA ZAAKCEPTOWANA") && line.contains("KWOTA: 2.50 ZŁ")
				&& line.contains("**** 0017") && line.contains("PIN-em")).count(), printed.toString());

		// above the terminal's limit: declined, the receipt stays open
		press("Nowy paragon");
		type("5900000000017");
		type("5900000000017");
		// Two items make 5.00, above the terminal's 4.00 limit.
		JDialog card = pay("5.00");
		reply("CashBack)?", JOptionPane.NO_OPTION, null);
		// Close is clicked only once it is enabled, after the terminal's answer is shown.
		PosTestSupport.waitUntil(() -> message(card).contains("Przez centrum autoryzacyjne") && closeEnabled(card));
		// invokeLater because the click opens a message, answered on the next line.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(card.getContentPane(), "Zamknij"));
		PosTestSupport.answerMessage("centrum autoryzacyjne");
		// Still one new receipt: the declined sale saved nothing.
		assertEquals(receipts + 1, PosTestSupport.count(RECEIPTS));
		assertTrue(printed.stream().anyMatch(line -> line.contains("TRANSAKCJA ODRZUCONA")), printed.toString());
	}

	@Test
	void aLostReplyIsSettledOnlyByTheSalesOwnGuid() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		// the terminal took the sale and its reply was lost: its last transaction carries this GUID
		terminal.loseNext(true);
		press("Nowy paragon");
		type("5900000000017");
		pay("2.50");
		reply("CashBack)?", JOptionPane.NO_OPTION, null);
		// The cashier agrees to check the terminal's last transaction.
		reply("weryfikacje ostatniej transakcji", JOptionPane.YES_OPTION, null);
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1 && PosTestSupport.count(PAID) == 1);

		// the sale never reached the terminal: its last transaction is the one before, another GUID
		terminal.loseNext(false);
		press("Nowy paragon");
		type("5900000000017");
		JDialog card = pay("2.50");
		reply("CashBack)?", JOptionPane.NO_OPTION, null);
		reply("weryfikacje ostatniej transakcji", JOptionPane.YES_OPTION, null);
		PosTestSupport.waitUntil(() -> message(card).contains("inne GUID") && closeEnabled(card));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(card.getContentPane(), "Zamknij"));
		assertTrue(PosTestSupport.answerMessage("GUID").contains("Transakcja niepotwierdzona na terminalu"));
		// The unconfirmed sale saved no receipt.
		assertEquals(receipts + 1, PosTestSupport.count(RECEIPTS));
	}

	@Test
	void theDayReportListsTheDaysSales() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000017");
		pay("2.50");
		reply("CashBack)?", JOptionPane.NO_OPTION, null);
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1);

		// the cashier's day report button
		press("Raport dnia kart");
		JDialog report = PosTestSupport.waitForWindow(JDialog.class, d -> d.getContentPane() instanceof CardPaymentPanel);
		PosTestSupport.waitUntil(() -> closeEnabled(report));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(report.getContentPane(), "Zamknij"));
		PosTestSupport.waitUntil(() -> !report.isShowing());
		// The report can span several printed lines; they are joined before matching.
		String printout = printed.stream().filter(line -> line.contains("RAPORT ZAMKNIĘCIA DNIA")).reduce("", String::concat);
		assertTrue(printout.contains("MID: 1234567") && printout.contains("SALE ") && printout.contains(" 2.50"), printout);
	}

	/** Pays the receipt's total with the card form; gives the card payment window. */
	private static JDialog pay(String amount) throws Exception {
		press("Płatność");
		return CardPaymentWindows.payWith("Karta UP", amount);
	}
}
