package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The station put into self-service mode by the manager's button "Samoobsługa"
 * (SpecBtn_TurnOnWorkModeSelfService) connects to the self-checkout device stand-in ([SelfCheckout]
 * Enabled): the device looks a code up, scans codes, pays by card (the network card terminal's
 * stand-in, declining above 4.00), and the receipt paid in full is printed (the fiscal stand-in's
 * journal) and saved; then the refusals (a declined card, a loyalty server coupon without its
 * service, cash, a coupon short of the total, an unknown code, a wrong NIP).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SelfCheckoutTest {

	/**
	 * Active receipts of type 1 count the finished sales.
	 */
	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1 AND IsActive = 1";
	/**
	 * Cancelled receipts of 5.00, the two-item basket that refusals() gives up.
	 */
	private static final String CANCELLED = "SELECT COUNT(*) FROM Receipt WHERE Type = 1 AND IsActive = 0 AND TotalBrutto = 5.00";
	private static String url;
	private static SelfCheckoutDevice device;
	private static NetworkCardTerminal terminal;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		PosTestSupport.execute(url, "INSERT INTO PaymentForm (Code, Name, Kind, ServiceName) VALUES ('BON', 'Bon', 'COUPON', ''),"
				+ " ('KTS', 'Karta SCO', 'CARD', 'Terminal')");
		terminal = new NetworkCardTerminal(0, 0, 0, 400);
		PosTestSupport.execute(url, "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES"
				+ " ('Kierownik', 1, 95, 'Samoobsługa', 'SpecBtn_TurnOnWorkModeSelfService'),"
				+ " ('Kierownik', 1, 96, 'Koniec samoobsługi', 'RcptOperType_TurnOffWorkModeSelfService')");
		device = new SelfCheckoutDevice(0);
		// Settings are given as [Section]Key=value.
		frame = PosTestSupport.startAsManager("[SelfCheckout]Enabled=true", "[SelfCheckout]Port=" + device.getPort(),
				"[CardService]Service=Terminal", "[CardService]Ports=" + terminal.getPorts());
		PosTestSupport.waitUntil(frame::isShowing);
		SwingUtilities.invokeLater(() -> PosTestSupport.click(frame.getContentPane(), "Samoobsługa"));
		// The message is matched by part of its text.
		PosTestSupport.answerMessage("trybu samoobsługowego");
		// the cashier's shift is closed: the operator of the self-service station logs in
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(device::isConnected);
	}

	@AfterAll
	static void stop() throws Exception {
		// device stays null when start failed before connecting.
		if (device != null) {
			ScoSession.stop();
			device.close();
			terminal.close();
		}
		cleanUp();
	}

	private static void cleanUp() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kierownik' AND Position IN (95, 96)");
		PosTestSupport.execute(url, "DELETE FROM PaymentForm WHERE Code IN ('BON', 'KTS')");
	}

	private static JSONObject send(String method, Object params) throws Exception {
		// Each request waits up to 30 s for the device's answer.
		return device.send(method, params, 30000);
	}

	private static JSONArray products(String... codes) {
		JSONArray products = new JSONArray();
		for (String code : codes) {
			products.put(new JSONObject().put("key", code));
		}
		return products;
	}

	/** The id the device knows the payment form by (its place in GetConfigSCO's list). */
	private static String paymentId(String name) throws Exception {
		// The ids are asked for each time, so no order of the payment forms is assumed.
		for (Object payment : send("GetConfigSCO", null).getJSONObject("result").getJSONArray("payments")) {
			if (((JSONObject) payment).getString("name").equals(name)) {
				return ((JSONObject) payment).getString("id");
			}
		}
		throw new AssertionError("brak formy " + name);
	}

	@Test
	@Order(1)
	void codesScannedPaidAndFinished() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		JSONObject scanned = send("VerifyProductSCO", new JSONObject().put("key", "5900000000017")).getJSONObject("result");
		// Amounts on the device link are in hundredths: 250 is the 2.50 saved and printed below.
		assertEquals(250, scanned.getInt("price"));
		JSONObject catalogue = send("GetProductsSCO", new JSONObject().put("perPage", 1000).put("page", 1)).getJSONObject("result");
		assertTrue(catalogue.getJSONArray("products").toString().contains(scanned.getString("name")), catalogue.toString());
		JSONObject basket = send("AddProductsToBasketSCO", products("5900000000017")).getJSONObject("result");
		assertEquals(250, basket.getInt("total"));
		assertEquals(1, basket.getJSONArray("products").length());
		JSONObject paid = send("ProcessPaymentSCO", new JSONObject().put("payment", paymentId("Karta SCO"))).getJSONObject("result");
		assertEquals(0, paid.getInt("amountDue"));
		assertEquals(receipts + 1, PosTestSupport.count(RECEIPTS));
		// count reads the single value, here the newest receipt's id; ties on Creation go to the
		// higher id.
		int id = PosTestSupport.count("SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1");
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment p JOIN PaymentForm f ON f.PaymentFormId = p.PaymentFormId"
				+ " WHERE p.ReceiptId = " + id + " AND f.Code = 'KTS' AND p.Value = 2.50"));
		List<String> journal = Files.readAllLines(Path.of(AppPaths.getDataDir(), "fiscal-journal.txt"));
		// The last journal line is this receipt's record with its total of 2.50.
		assertTrue(journal.get(journal.size() - 1).matches("R;\\d+;.*;2.50;.*"), journal.toString());
		// a new basket starts a new receipt
		assertEquals(0, send("GetFinalBasketSCO", null).getJSONObject("result").getJSONArray("products").length());
	}

	@Test
	@Order(2)
	void refusals() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		int cancelled = PosTestSupport.count(CANCELLED);
		// Paying with no basket is refused before any payment form is tried.
		assertEquals("Brak rozpoczętej transakcji", error(send("ProcessPaymentSCO", new JSONObject().put("payment", paymentId("Bon")))));
		assertTrue(error(send("VerifyProductSCO", new JSONObject().put("key", "5999999999999"))) != null);
		assertTrue(error(send("AddProductsToBasketSCO", products("5999999999999"))).contains("5999999999999"));
		assertEquals("NIP niepoprawny", error(send("EditTaxIdSCO", new JSONObject().put("taxId", "1234567890"))));

		// Two at 2.50 make 5.00, above the card limit and the amount CANCELLED looks for.
		send("AddProductsToBasketSCO", products("5900000000017", "5900000000017"));
		// the terminal declines 5.00: the refusal is its message, nothing is paid
		assertTrue(error(send("ProcessPaymentSCO", new JSONObject().put("payment", paymentId("Karta SCO")))) != null);
		// a loyalty server coupon needs the loyalty server's service (its module is off)
		device.answer("K12");
		assertEquals("Brak serwisu PC-Loyalty.", error(send("ProcessPaymentSCO", new JSONObject().put("payment", paymentId("Bon lojalnościowy")))));
		assertEquals("Gotówka nie jest obsługiwana", error(send("ProcessPaymentSCO", new JSONObject().put("payment", paymentId("Gotówka")))));
		// a coupon short of the total leaves money owed: the receipt is not finished
		device.answer(2);
		assertEquals(300, send("ProcessPaymentSCO", new JSONObject().put("payment", paymentId("Bon"))).getJSONObject("result").getInt("amountDue"));
		assertTrue(device.getQuestions().get(device.getQuestions().size() - 1).toString().contains("Podaj wartość bonu"));
		assertEquals(receipts, PosTestSupport.count(RECEIPTS));
		// the customer gives up: the basket is cleared and the receipt recorded as cancelled
		assertEquals(0, send("ClearBasketSCO", null).getJSONObject("result").getInt("total"));
		assertEquals(cancelled + 1, PosTestSupport.count(CANCELLED));
	}

	@Test
	@Order(3)
	void selfServiceTurnedOffEndsTheLink() throws Exception {
		// This test turns self-service off, so it must run last; the order annotations keep it
		// there.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(frame.getContentPane(), "Koniec samoobsługi"));
		PosTestSupport.answerMessage("trybu samoobsługowego");
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(() -> !device.isConnected());
	}

	private static String error(JSONObject response) {
		// null when the response has no error, which the refusal checks test against.
		return response.has("error") ? response.getJSONObject("error").getString("message") : null;
	}
}
