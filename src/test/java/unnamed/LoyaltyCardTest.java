/*
 * Runs a cashier's receipts with the loyalty module on and three loyalty buttons added from
 * position 81 in start and removed (81 to 83) in stop. The card's entries are seeded in the
 * database; the points shown are their sum and the history lists only entries that carry a receipt
 * number. A receipt without a card asks for one on each press, and a card with no entries is
 * refused by message.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The loyalty card on a receipt with the loyalty module on ([Modules] Loyalty): the cashier's
 * loyalty buttons show the points, the entries and the transactions of the receipt's card from the
 * loyalty store (LoyaltyPointsClient); a receipt with no card asks for one, and a card the store
 * doesn't know is refused.
 */
class LoyaltyCardTest {

	private static final String CARD = "2000000000015";
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Each label is followed by the operation type its button runs.
		SaleWindow.addButtons(url, 81,
				"Punkty karty", "RcptOperType_LoyaltyCheck",
				"Wpisy karty", "RcptOperType_LoyaltyTransactionsList",
				"Historia karty", "RcptOperType_TransactionHistory");
		// Points of 20 and -7.5 give the 12.50 balance checked below.
		PosTestSupport.execute(url, "INSERT INTO LoyaltyEntry (CardNo, AccountNo, EntryDate, Points, Description, ReceiptNumber) VALUES"
				+ " ('" + CARD + "', 1, '2026-01-05 10:00', 20, 'Zakupy', '7/1/2026'),"
				+ " ('" + CARD + "', 1, '2026-01-06 11:00', -7.5, 'Rabat za punkty', NULL)");
		PosTestSupport.login(PosTestSupport.start("[Modules]Loyalty=true"), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		SaleWindow.removeButtons(url, 81, 83);
		PosTestSupport.execute(url, "DELETE FROM LoyaltyEntry WHERE CardNo = '" + CARD + "'");
	}

	@Test
	void cardOnTheReceiptShowsItsPointsEntriesAndTransactions() throws Exception {
		press("Nowy paragon");
		// The card code typed first attaches the card to the receipt before the product line.
		type(CARD);
		type("5900000000017");
		press("Punkty karty");
		assertTrue(PosTestSupport.answerMessage("Karta " + CARD).contains("Punkty: 12.50"));
		press("Wpisy karty");
		String entries = PosTestSupport.answerMessage("Karta " + CARD);
		assertTrue(entries.contains("2026-01-05 10:00  20.00  Zakupy\n2026-01-06 11:00  -7.50  Rabat za punkty"), entries);
		press("Historia karty");
		String history = PosTestSupport.answerMessage("Karta " + CARD);
		// Only the entry with a receipt number appears in the history.
		assertEquals("Karta " + CARD + "\n2026-01-05 10:00  7/1/2026  20.00", history);
		press("Anuluj paragon");
	}

	@Test
	void receiptWithoutACardAsksForOneAndAnUnknownCardIsRefused() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		press("Punkty karty");
		// With no card on the receipt the button asks for one; an unknown code is refused and the
		// next press asks again.
		answerInput("2000999999998");
		assertEquals("Nieznana karta lojalnościowa: 2000999999998", PosTestSupport.answerMessage("Nieznana karta"));
		press("Punkty karty");
		answerInput(CARD);
		assertTrue(PosTestSupport.answerMessage("Karta " + CARD).contains("Punkty: 12.50"));
		press("Anuluj paragon");
	}
}
