package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The pay-at-pump station ([Spark] Enabled) started by the program's start against the payment
 * API's stand-in: a customer pays the fuelling of pump 1 in the payment app (the identification
 * webhook reserves the pump, the payment webhook completes the payment: the receipt printed by the
 * fiscal printer and saved with its line's fuel code, its fiscal document sent to the API, the
 * pump freed); a webhook signed with another secret and a pump still fuelling are refused with the
 * code's answers.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SparkStationTest {

	/**
	 * Cleanup runs before the setup inserts too, so rows left by an aborted earlier run cannot
	 * duplicate the product or its barcode.
	 */
	private static final String CLEANUP = "DELETE FROM Barcode WHERE Code = 'PB95'; DELETE FROM Product WHERE Name = 'Benzyna 95';";
	private static String url;
	private static String webhooks;
	private static SparkPaymentApi api;
	private static ForecourtController forecourt;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		PosTestSupport.execute(url, CLEANUP
				+ "INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1, ProductType) VALUES ('Benzyna 95', 1, 1, 1, 6.49, 1);"
				+ "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT 'PB95', ProductId, 1 FROM Product WHERE Name = 'Benzyna 95'");
		int port;
		// The port is only borrowed: the socket is closed when the block ends, so the program's
		// webhook listener can bind it itself.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		webhooks = "http://localhost:" + port;
		// The test signs its webhooks with this secret; the second test repeats the call with
		// another secret to get a refusal.
		api = new SparkPaymentApi(0, "pos", "sekret", webhooks, "sekret-webhookow");
		String host = "http://localhost:" + api.getPort();
		// The program sends its login and payment calls to this payment API, which posts its
		// webhooks back to the borrowed port.
		PosTestSupport.start("[Spark]Enabled=true", "[Spark]Port=" + port, "[Spark]LoginUrl=" + host, "[Spark]ApiUrl=" + host);
		forecourt = (ForecourtController) AppFlags.getFuelService();
		forecourt.setFuelPrice("PB95", Amounts.of("6.49"));
	}

	@AfterAll
	static void stop() throws Exception {
		if (api != null) {
			api.stop();
		}
		PosTestSupport.execute(url, CLEANUP);
	}

	@Test
	@Order(1)
	void customerPaysThePumpInTheApp() throws Exception {
		int receipts = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1");
		forecourt.lift(1, "PB95");
		// 20 litres at 6.49 give 129.80; 5% off gives the 123.31 expected below.
		forecourt.fuel(1, Amounts.of("20"));
		forecourt.hangUp(1);

		assertEquals("200 {}", api.identify("pump-1-1"));
		// The answer to identify comes first; the POS sends its payment request afterwards, so the
		// test waits for it.
		PosTestSupport.waitUntil(() -> api.transaction("pump-1-1") != null && api.transaction("pump-1-1").has("request"));
		// 129.80 less the 5% of the customer card of the station's discount level
		assertEquals("123.31", api.transaction("pump-1-1").getJSONObject("request").get("paymentAmount").toString());
		assertEquals("200 {}", api.pay("pump-1-1"));

		PosTestSupport.waitUntil(() -> api.transaction("pump-1-1").has("document"));
		JSONObject receipt = api.transaction("pump-1-1").getJSONObject("document").getJSONObject("eReceipt");
		assertEquals("123.31", receipt.getJSONObject("metadata").getString("grossSaleValue"));
		assertEquals("Benzyna 95", receipt.getJSONArray("lines").getJSONObject(0).getString("productOrServiceName"));
		assertEquals(receipts + 1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1"));
		// its line keeps the fuel: the till's dispenser transactions list it
		int id = PosTestSupport.count("SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1");
		assertTrue(new FuelTransactionTable().readRows().stream()
				.anyMatch(row -> row.getInteger("ReceiptId") == id && "PB95".equals(row.getString("FuelCode"))));
		List<String> journal = Files.readAllLines(Path.of(AppPaths.getDataDir(), "fiscal-journal.txt"));
		// One VAT rate A line holding the whole discounted amount ends the fiscal journal's last
		// entry.
		assertTrue(journal.get(journal.size() - 1).endsWith(";123.31;A=123.31,"), journal.toString());
		// the pump is free again: the nozzle lifts
		boolean[] lifted = { false };
		PosTestSupport.waitUntil(() -> {
			try {
				if (!lifted[0]) {
					forecourt.lift(1, "PB95");
					lifted[0] = true;
				}
			} catch (FuelServiceException e) {
				// not yet
			}
			return lifted[0];
		});
		// The nozzle goes back so pump 1 is idle for the next tests.
		forecourt.hangUp(1);
	}

	@Test
	@Order(2)
	void wrongSignatureAndFuellingPumpRefused() throws Exception {
		// A second API signs with a different secret; the station answers error 999.
		SparkPaymentApi other = new SparkPaymentApi(0, "pos", "sekret", webhooks, "inny-sekret");
		try {
			assertEquals("400 {\"errorCode\":999,\"status\":\"ERROR\"}", other.identify("pump-1-1"));
		} finally {
			// Stopped even when the assertion fails, so its server is closed.
			other.stop();
		}
		// Pump 2 is deliberately left fuelling: this test expects error 77, and the next test
		// relies on it.
		forecourt.lift(2, "PB95");
		forecourt.fuel(2, Amounts.of("5"));
		assertEquals("400 {\"errorCode\":77,\"status\":\"ERROR\"}", api.identify("pump-1-2"));
	}

	@Test
	@Order(3)
	void failedPaymentIsRejectedAndThePumpReservableAgain() throws Exception {
		// pump 2, still fuelling from the test before, hung up
		forecourt.hangUp(2);
		assertEquals("200 {}", api.identify("pump-1-2"));
		PosTestSupport.waitUntil(() -> api.transaction("pump-1-2") != null && api.transaction("pump-1-2").has("request"));
		// The token of this reservation; a new reservation must show a different one.
		String token = api.transaction("pump-1-2").getString("token");
		int cancelled = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE IsActive = 0");
		assertEquals("200 {}", api.pay("pump-1-2", "ERROR"));
		PosTestSupport.waitUntil(() -> api.transaction("pump-1-2").optBoolean("rejected"));
		// its receipt saved cancelled: no sale among the dispenser transactions
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE IsActive = 0") == cancelled + 1);
		// Taken as the newest cancelled receipt; this assumes nothing else cancels one in the
		// meantime.
		int id = PosTestSupport.count("SELECT ReceiptId FROM Receipt WHERE IsActive = 0 ORDER BY ReceiptId DESC LIMIT 1");
		assertTrue(new FuelTransactionTable().readRows().stream().noneMatch(row -> row.getInteger("ReceiptId") == id));
		// the fuelling stays on the pump, which the next customer's app can reserve again
		boolean[] reserved = { false };
		// Once identify succeeds the short-circuit stops further calls; failures and exceptions
		// just mean "retry".
		PosTestSupport.waitUntil(() -> reserved[0] || (reserved[0] = identified("pump-1-2")));
		PosTestSupport.waitUntil(() -> !api.transaction("pump-1-2").getString("token").equals(token));
	}

	/**
	 * Swallows exceptions so it can serve as a waitUntil condition.
	 */
	private static boolean identified(String posId) {
		try {
			return api.identify(posId).equals("200 {}");
		} catch (Exception e) {
			return false;
		}
	}
}
