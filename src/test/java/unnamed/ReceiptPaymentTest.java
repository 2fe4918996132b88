package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The payment of a receipt through the window as the start builds it (the seeded cashier): the
 * fiscal stand-in prints it (its journal), it is saved with its lines, payments and VAT, the
 * drawer opened, printed on the receipt printer too, its end sent to the cashier-event feed, the
 * next receipt numbered next; a second currency at its rate; the seeded card form
 * without its card service, paying less than the total, and a cancellation.
 */
class ReceiptPaymentTest {

	/**
	 * Only receipts of Type 1 are counted, so each test compares this count before and after its
	 * own sale.
	 */
	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	/**
	 * Receipts saved in the same instant are ordered by the higher id, so the newest saved receipt
	 * is the one picked.
	 */
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	private static MainAppFrame frame;
	private static CashierEventReceiver receiver;
	/**
	 * The printouts are collected in one list shared by every test of the class.
	 */
	private static final List<String> printed = SaleWindow.printed();

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which the settings then pass on as the
		// cashier-event target.
		receiver = new CashierEventReceiver(0);
		PosTestSupport.login(PosTestSupport.start("[Modules]PrintAfterReceipt=true", "[CashierEvents]Enabled=true", "[CashierEvents]TCPIPHost=127.0.0.1",
				"[CashierEvents]TCPIPPort=" + receiver.getPort()), "Kasjer", "2");
		frame = AppSettings.getMainFrame();
		PosTestSupport.waitUntil(frame::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		receiver.close();
	}

	@Test
	void cashWithChangeIsPrintedSavedAndNumbered() throws Exception {
		// The counts are taken first because other tests of the class add receipts, drawer
		// openings and events too.
		int receipts = PosTestSupport.count(RECEIPTS);
		int drawer = PosTestSupport.count("SELECT COUNT(*) FROM DrawerOpening");
		int ends = ended().size();
		press("Nowy paragon");
		// The same code is scanned twice and gives two lines, which together make the total of
		// 5.00.
		type("5900000000017");
		type("5900000000017");
		// Paying 10 on a total of 5.00 leaves 5.00 of change.
		pay(Map.of("Gotówka", "10"));
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1);
		// the drawer opens once the receipt is saved
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM DrawerOpening") == drawer + 1);
		int id = PosTestSupport.count(NEWEST);
		// IsActive = 1 means the receipt was completed, not cancelled.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE ReceiptId = " + id + " AND TotalBrutto = 5.00 AND IsActive = 1"));
		assertEquals(2, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptItem WHERE ReceiptId = " + id));
		// the change (5.00) comes off the cash given
		assertEquals(500, PosTestSupport.count("SELECT SUM(Value) * 100 FROM ReceiptPayment WHERE ReceiptId = " + id));
		// The VAT inside 5.00 gross at 23% is 5.00 * 23 / 123 = 0.935, stored as 0.93.
		assertEquals(93, PosTestSupport.count("SELECT TotalVat * 100 FROM ReceiptVat WHERE ReceiptId = " + id + " AND VatRate = 23"));
		List<String> journal = Files.readAllLines(Path.of(AppPaths.getDataDir(), "fiscal-journal.txt"));
		// The last journal line must be this receipt, ending with its total.
		assertTrue(journal.get(journal.size() - 1).matches("R;\\d+;.*;5.00;A=5.00,"), journal.toString());
		// printed once paid on the receipt printer too ([Modules] PrintAfterReceipt)
		String number = String.valueOf(PosTestSupport.count("SELECT split_part(DocNr, '/', 1) FROM Receipt WHERE ReceiptId = " + id));
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.endsWith("non-fiscal printout of receipt " + number + "/1/"
				+ java.time.LocalDate.now().getYear())));
		// the end of the transaction reaches the cashier-event feed, with the change
		PosTestSupport.waitUntil(() -> ended().size() == ends + 1);
		// The first new event, at index ends, belongs to this receipt.
		assertEquals("5.00", ended().get(ends).getString("reszta"));

		press("Nowy paragon");
		type("5900000000024");
		// A payment of exactly 3.20 gives no change and no message.
		pay(Map.of("Gotówka", "3.20"));
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 2);
		// The first part of DocNr is cast to integer so that the numbers are compared as numbers
		// and the new one must be the earlier one plus one.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt a JOIN Receipt b ON b.ReceiptId = " + id
				+ " WHERE a.ReceiptId = (" + NEWEST + ") AND CAST(split_part(a.DocNr, '/', 1) AS integer)"
				+ " = CAST(split_part(b.DocNr, '/', 1) AS integer) + 1"));
	}

	@Test
	void secondCurrencyAndARefusedCardForm() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000024");
		pay(Map.of("Karta", "3.20"));
		// The card form has no card service behind it, so its payment is refused with this message
		// and the receipt stays open.
		assertEquals("Brak serwisu kart płatniczych: Terminal", PosTestSupport.answerMessage("Terminal"));
		// 0.50 EUR at 4.30 is 2.15
		pay(Map.of("Gotówka EUR", "0.50", "Gotówka", "1.05"));
		// the receipt and then its two payments are saved
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1
				&& PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = (" + NEWEST + ")") == 2);
		int id = PosTestSupport.count(NEWEST);
		// 2.15 + 1.05 = 3.20, stored as 320 here.
		assertEquals(320, PosTestSupport.count("SELECT SUM(Value) * 100 FROM ReceiptPayment WHERE ReceiptId = " + id));
		// The EUR payment is stored at its value in the base currency.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = " + id + " AND Value = 2.15"));
	}

	@Test
	void lessThanTheTotalAndACancellation() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000024");
		pay(Map.of("Gotówka", "3"));
		// 3 is less than the total, so the message names 3.20 and the receipt stays open.
		assertTrue(PosTestSupport.answerMessage("mniejsza").contains("3.20"));
		// The line is still there after the refused payment.
		assertEquals(1, rows());
		press("Anuluj paragon");
		// the receipt is saved, then marked with its cancel type
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1 && PosTestSupport.count(
				"SELECT COUNT(*) FROM Receipt WHERE ReceiptId = (" + NEWEST + ") AND CancelType IS NOT NULL") == 1);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE ReceiptId = (" + NEWEST
				+ ") AND IsActive = 0 AND CancelType = 0"));
		// A cancelled receipt keeps none of its payments.
		assertEquals(0, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = (" + NEWEST + ")"));
	}

	/** The end-of-transaction events received so far. */
	private static List<JSONObject> ended() {
		try {
			// Every line received so far is parsed as JSON, and only those with the status
			// zakonczenie are kept.
			return receiver.waitForLines(0, 0).stream().map(JSONObject::new)
					.filter(event -> "zakonczenie".equals(event.getString("status"))).toList();
		} catch (InterruptedException e) {
			// This is rethrown unchecked so that callers, the waitUntil conditions among them, do
			// not have to handle it.
			throw new IllegalStateException(e);
		}
	}
}
