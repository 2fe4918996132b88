package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The loyalty server link with its module on ([Modules] PcLoyalty): the offline worker imports
 * the server's discount rules into the loyalty store, a paid receipt with a loyalty card is sent to
 * the server (its stand-in) and the points it gives go on the card; with the server stopped the
 * receipt is kept and sent once it answers again, and a sent one is not sent again. A receipt of
 * a card whose customer the server knows is processed at once as it is paid (the receipt printed
 * with the loyalty listener): its points and coupon printed after it, or, when the server doesn't
 * take it, kept after the cashier's question whether to try again; the loyalty receipt session
 * finalizes a receipt so too, after its checks. The cashier's loyalty server buttons put a card the
 * server knows on the receipt and pay part of it with a coupon the server accepts (redeemed then).
 */
class PcLoyaltyLinkTest {

	/**
	 * The loyalty card put on the test receipts; stop deletes its entries.
	 */
	private static final String CARD = "2000000000015";
	/**
	 * Tests compare this count before and after their own receipts, because earlier tests may
	 * already have sent some.
	 */
	private static final String SENT = "SELECT COUNT(*) FROM LoyaltyTransaction WHERE Sent IS NOT NULL";
	private static String url;
	private static LoyaltyServer server;
	private static int port;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		server = new LoyaltyServer(0);
		port = server.getPort();
		// Cashier buttons from position 84 on; stop removes positions 84 to 86.
		SaleWindow.addButtons(url, 84,
				"Karta PC-Loyalty", "RcptOperType_AddCardByPcLoyalty",
				"Reguły PC-Loyalty", "RcptOperType_PCLoyaltyRuleList",
				"Bon PC-Loyalty", "RcptOperType_PcLoyaltyCoupon");
		PosTestSupport.login(PosTestSupport.start("[Modules]PcLoyalty=true", "[PcLoyalty]Address=http://localhost:" + port + "/",
				"[PcLoyalty]OfflineInterval=300"), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		// The service stops first, so no worker run writes loyalty rows while they are being
		// deleted.
		LoyaltyService2.get().stop();
		server.close();
		PosTestSupport.execute(url, "DELETE FROM LoyaltyTransaction");
		PosTestSupport.execute(url, "DELETE FROM LoyaltyEntry WHERE CardNo = '" + CARD + "'");
		PosTestSupport.execute(url, "DELETE FROM LoyaltyRule WHERE ExternalId IS NOT NULL");
		PosTestSupport.execute(url, "DELETE FROM LoyaltySync");
		SaleWindow.removeButtons(url, 84, 86);
	}

	@Test
	void couponTheServerAcceptsPaysPartOfTheReceiptAndIsRedeemed() throws Exception {
		try {
			post("coupons", "{\"code\": \"B-1\", \"value\": 2}");
			press("Nowy paragon");
			type("5900000000017");
			type("5900000000017");
			press("Bon PC-Loyalty");
			// An unknown code is refused with the server's reason, and the receipt stays open.
			answerInput("B-9");
			assertEquals("Bon niezaakceptowany. Nieznany bon", PosTestSupport.answerMessage("Bon niezaakceptowany"));
			press("Bon PC-Loyalty");
			answerInput("B-1");
			// 5.00 less the coupon's 2.00 paid in cash
			pay(Map.of("Gotówka", "3"));
			// Value * 100 is read as a whole number, so the coupon form's 2.00 gives 200.
			assertEquals(200, PosTestSupport.count("SELECT p.Value * 100 FROM ReceiptPayment p JOIN PaymentForm f ON f.PaymentFormId = p.PaymentFormId"
					+ " WHERE f.Code = 'PCL'"));
			// redeemed: the server refuses it for the next receipt
			press("Nowy paragon");
			type("5900000000017");
			press("Bon PC-Loyalty");
			answerInput("B-1");
			assertEquals("Bon niezaakceptowany. Bon został już wykorzystany", PosTestSupport.answerMessage("Bon niezaakceptowany"));
			press("Anuluj paragon");
		} finally {
			// The coupon payments are removed even when an assertion fails, so they are never left
			// in other tests' sums.
			PosTestSupport.execute(url, "DELETE FROM ReceiptPayment WHERE PaymentFormId IN (SELECT PaymentFormId FROM PaymentForm WHERE Code = 'PCL')");
		}
	}

	@Test
	void cardIsPutOnTheReceiptWhenTheServerKnowsItsCustomer() throws Exception {
		post("customers", "{\"card\": \"" + CARD + "\", \"id\": \"K-1\", \"name\": \"Firma Testowa\"}");
		press("Nowy paragon");
		type("5900000000017");
		type("5900000000017");
		press("Karta PC-Loyalty");
		answerInput("2000999999998");
		// An unknown card leaves the total at two products of 2.50.
		assertEquals("Serwis PC-Loyalty nie zna klienta karty: 2000999999998", PosTestSupport.answerMessage("nie zna klienta"));
		assertEquals("Razem: 5.00", total());
		// the known card: the customer's 5% off
		press("Karta PC-Loyalty");
		answerInput(CARD);
		// An empty task on the event thread waits until the card's recalculation queued there has
		// run.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("Razem: 4.74", total());
		press("Anuluj paragon");
		// the cashier's rules button opens the store's rules, with the settings right the cashier lacks
		press("Reguły PC-Loyalty");
		PosTestSupport.answerMessage("Brak uprawnień do operacji CASHIER_SETTINGS");
	}

	@Test
	void serverRulesAreImportedWithTheirProducts() throws Exception {
		// Only the two shop-1 rules are imported, the one with a known product and the one with
		// "0000"; the shop-2 rule is not.
		post("{\"shop\": 1, \"name\": \"Rabat na towar\", \"productCode\": \"5900000000017\", \"discount\": 10, \"active\": true}");
		post("{\"shop\": 1, \"name\": \"Bez towaru\", \"productCode\": \"0000\", \"discount\": 5, \"active\": true}");
		post("{\"shop\": 2, \"name\": \"Inny sklep\", \"productCode\": \"5900000000017\", \"discount\": 5, \"active\": true}");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM LoyaltyRule WHERE ExternalId IS NOT NULL") == 2);
		// The rule whose product resolved keeps the server's discount of 10.
		assertEquals(10, PosTestSupport.count("SELECT Value FROM LoyaltyRule WHERE ExternalId = 1 AND ProductId IS NOT NULL"));
		// the rule whose product the station lacks is kept incomplete, to be imported again
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM LoyaltySync WHERE Name = 'IncompleteRules' AND Value = '2'") == 1);
	}

	@Test
	void receiptIsSentWhenTheServerAnswersAndItsPointsGoOnTheCard() throws Exception {
		// Counted relative to the start, because earlier tests may have sent transactions.
		int sent = PosTestSupport.count(SENT);
		sellAndPay();
		PosTestSupport.waitUntil(() -> PosTestSupport.count(SENT) == sent + 1);
		// Five products of 2.50, 12.50 in all, put one point on the card for the newest
		// transaction.
		assertEquals(1, PosTestSupport.count("SELECT Points FROM LoyaltyEntry WHERE CardNo = '" + CARD
				+ "' AND ReceiptNumber = (SELECT ReceiptNumber FROM LoyaltyTransaction ORDER BY Created DESC LIMIT 1)"));

		// the server stopped: the next receipt is kept, then sent when it is back, once
		server.close();
		sellAndPay();
		// This gives the worker time to try; the sent count must not grow while the server is
		// down.
		Thread.sleep(1500);
		assertEquals(sent + 1, PosTestSupport.count(SENT));
		server = new LoyaltyServer(port);
		PosTestSupport.waitUntil(() -> PosTestSupport.count(SENT) == sent + 2);
		// The extra wait would let a second send of the same receipt reach the new server.
		Thread.sleep(1000);
		assertEquals(1, server.getTransactions().size());
		assertEquals(2, PosTestSupport.count("SELECT COUNT(*) FROM LoyaltyEntry WHERE CardNo = '" + CARD + "' AND Points = 1"));
	}

	@Test
	void receiptOfACustomerTheServerKnowsIsProcessedAtOnceAndItsCouponPrinted() throws Exception {
		List<String> printed = printed();
		post("customers", "{\"card\": \"" + CARD + "\", \"id\": \"K-1\", \"name\": \"Firma Testowa\"}");
		int sent = PosTestSupport.count(SENT);
		int before = printed.size();
		// ten products of 2.50 less the card's 5%, two points and a coupon of 5%
		sellAndPay(10, "30");
		PosTestSupport.waitUntil(() -> printed.subList(before, printed.size()).stream().anyMatch(line -> line.contains("PC-Loyalty, karta " + CARD)));
		String slip = printed.subList(before, printed.size()).stream().filter(line -> line.contains("PC-Loyalty")).findFirst().get();
		assertTrue(slip.contains("Punkty za transakcję: 2.00") && slip.contains("Witamy, Firma Testowa")
				&& slip.contains("Kupon: Rabat kwotowy 1.18 K"), slip);
		// Checked without waiting: the receipt was sent as it was paid, not by a later worker run.
		assertEquals(sent + 1, PosTestSupport.count(SENT));
	}

	@Test
	void transactionTheServerDoesNotTakeIsKeptAfterTheCashiersQuestion() throws Exception {
		post("customers", "{\"card\": \"" + CARD + "\", \"id\": \"K-1\", \"name\": \"Firma Testowa\"}");
		// nothing to pay (the courier service at 0.00): the server refuses a transaction of no value
		press("Nowy paragon");
		type(CARD);
		type("KURIER");
		// A 0.00 receipt with the card; the server's refusal brings up the question.
		pay(Map.of("Gotówka", "0"));
		// asked whether to try again: yes, then no
		assertTrue(PosTestSupport.answerMessage("Czy spróbować nawiązać połączenie?").contains("nie zostaną wyemitowane kupony"));
		PosTestSupport.answer(JOptionPane.NO_OPTION);
		// After No, the refused transaction is kept and stays unsent.
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM LoyaltyTransaction WHERE Total = 0") == 1);
		assertEquals(0, PosTestSupport.count("SELECT COUNT(*) FROM LoyaltyTransaction WHERE Total = 0 AND Sent IS NOT NULL"));
		// Removed, because a kept transaction is tried again while the module runs.
		PosTestSupport.execute(url, "DELETE FROM LoyaltyTransaction WHERE Total = 0");
	}

	@Test
	void receiptSessionFinalizesItsReceiptWithTheCardsPointsAndCoupon() throws Exception {
		post("customers", "{\"card\": \"" + CARD + "\", \"id\": \"K-1\", \"name\": \"Firma Testowa\"}");
		// The mapper reads the PcLoyalty section of the running till's configuration.
		LoyaltyReceiptSession session = new LoyaltyReceiptSession(LoyaltyService2.get(), AppContext.getLogger(),
				new LoyaltyJsonMapper(new AppConfig(AppFlags.getConfig(), "PcLoyalty")), true);
		session.initReceipt(new JSONObject());
		JSONObject order = session.recalculateReceipt(new JSONObject().put("loyaltyCardCode", CARD)
				.put("positions", new JSONArray().put(new JSONObject().put("productId", 1).put("quantity", 10))));
		// Ten of product 1 with the card's 5% give the same 23.75 as ten products of 2.50 at the
		// till.
		assertEquals("23.75", order.getString("orderTotal"));
		JSONObject confirm = new JSONObject().put("transactionNumber", order.getString("transactionNumber")).put("paymentFormId", 0)
				.put("receiptNumber", "77").put("reportNumber", "5").put("uniquePrinterNumber", "ABC123")
				.put("contractorDetails", new JSONObject().put("nip", "5260001246"));
		// a total other than the receipt's, a wrong NIP and another transaction are refused
		assertEquals("Niezgodna wartość paragonu", refusal(session, confirm.put("documentTotalPrice", 23.70)));
		assertEquals("NIP niepoprawny", refusal(session, new JSONObject(confirm.toString()).put("documentTotalPrice", 23.75)
				.put("contractorDetails", new JSONObject().put("nip", "5260001247"))));
		assertEquals("Brak transakcji o podanym numerze w systemie", refusal(session, new JSONObject(confirm.toString())
				.put("documentTotalPrice", 23.75).put("transactionNumber", "0")));

		JSONObject result = session.finalizeReceipt(confirm.put("documentTotalPrice", 23.75));
		// The same numbers as at the till: two points and a coupon of 5% of 23.75 (1.1875, given
		// as 1.18).
		assertEquals(2, result.getDouble("loyaltyPointsTransaction"));
		assertEquals("Witamy, Firma Testowa", result.getJSONArray("loyaltyCustomerMessages").getString(0));
		assertEquals("1.18", result.getJSONArray("coupons").getJSONObject(0).getString("amount"));
		assertTrue(result.getJSONArray("printText").getString(0).startsWith("PC-Loyalty, karta " + CARD));
		// saved as printed by the outside printer, paid by a card form
		assertEquals(77, PosTestSupport.count("SELECT PrinterNumber FROM Receipt ORDER BY ReceiptId DESC LIMIT 1"));
	}

	@Test
	void receiptSessionKeepsTheCardWhenARecalculationNamesNone() throws Exception {
		LoyaltyReceiptSession session = new LoyaltyReceiptSession(LoyaltyService2.get(), AppContext.getLogger(),
				new LoyaltyJsonMapper(new AppConfig(AppFlags.getConfig(), "PcLoyalty")), true);
		JSONArray positions = new JSONArray().put(new JSONObject().put("productId", 1).put("quantity", 10));
		// The first recalculation names the card, which puts it on the session's receipt.
		assertEquals("23.75", session.recalculateReceipt(new JSONObject().put("loyaltyCardCode", CARD).put("positions", positions))
				.getString("orderTotal"));
		// the rebuilt receipt keeps the card, and its 5%
		assertEquals("23.75", session.recalculateReceipt(new JSONObject().put("positions", positions)).getString("orderTotal"));
	}

	private static String refusal(LoyaltyReceiptSession session, JSONObject confirm) {
		// The tests compare the refusal's message.
		return assertThrows(RequestException.class, () -> session.finalizeReceipt(confirm)).getMessage();
	}

	/** A receipt with the card and five products of 2.50, paid 20.00 in cash. */
	private static void sellAndPay() throws Exception {
		// 5 × 2.50 = 12.50, paid with 20.00.
		sellAndPay(5, "20");
	}

	/** A receipt with the card and products of 2.50, paid in cash. */
	private static void sellAndPay(int products, String cash) throws Exception {
		press("Nowy paragon");
		type(CARD);
		for (int i = 0; i < products; i++) {
			type("5900000000017");
		}
		pay(Map.of("Gotówka", cash));
	}

	private static void post(String rule) throws Exception {
		post("rules", rule);
	}

	private static void post(String path, String body) throws Exception {
		HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/" + path))
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(answer.statusCode() == 200, answer.body());
	}
}
