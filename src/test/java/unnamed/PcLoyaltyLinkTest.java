package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The PC-Loyalty server link with its module on ([Modules] PcLoyalty): the offline worker imports
 * the server's discount rules into the loyalty store, a paid receipt with a loyalty card is sent to
 * the server (its stand-in) and the points it gives go on the card; with the server stopped the
 * receipt is kept and sent once it answers again, and a sent one is not sent again.
 */
class PcLoyaltyLinkTest {

	private static final String CARD = "2000000000015";
	private static final String SENT = "SELECT COUNT(*) FROM LoyaltyTransaction WHERE Sent IS NOT NULL";
	private static String url;
	private static LoyaltyServer server;
	private static int port;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		server = new LoyaltyServer(0);
		port = server.getPort();
		PosTestSupport.login(PosTestSupport.start("[Modules]PcLoyalty=true", "[PcLoyalty]Address=http://localhost:" + port + "/",
				"[PcLoyalty]OfflineInterval=300"), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		LoyaltyService2.get().stop();
		server.close();
		PosTestSupport.execute(url, "DELETE FROM LoyaltyTransaction");
		PosTestSupport.execute(url, "DELETE FROM LoyaltyEntry WHERE CardNo = '" + CARD + "'");
		PosTestSupport.execute(url, "DELETE FROM LoyaltyRule WHERE ExternalId IS NOT NULL");
		PosTestSupport.execute(url, "DELETE FROM LoyaltySync");
	}

	@Test
	void serverRulesAreImportedWithTheirProducts() throws Exception {
		post("{\"shop\": 1, \"name\": \"Rabat na towar\", \"productCode\": \"5900000000017\", \"discount\": 10, \"active\": true}");
		post("{\"shop\": 1, \"name\": \"Bez towaru\", \"productCode\": \"0000\", \"discount\": 5, \"active\": true}");
		post("{\"shop\": 2, \"name\": \"Inny sklep\", \"productCode\": \"5900000000017\", \"discount\": 5, \"active\": true}");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM LoyaltyRule WHERE ExternalId IS NOT NULL") == 2);
		assertEquals(10, PosTestSupport.count("SELECT Value FROM LoyaltyRule WHERE ExternalId = 1 AND ProductId IS NOT NULL"));
		// the rule whose product the station lacks is kept incomplete, to be imported again
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM LoyaltySync WHERE Name = 'IncompleteRules' AND Value = '2'") == 1);
	}

	@Test
	void receiptIsSentWhenTheServerAnswersAndItsPointsGoOnTheCard() throws Exception {
		int sent = PosTestSupport.count(SENT);
		sellAndPay();
		PosTestSupport.waitUntil(() -> PosTestSupport.count(SENT) == sent + 1);
		assertEquals(1, PosTestSupport.count("SELECT Points FROM LoyaltyEntry WHERE CardNo = '" + CARD
				+ "' AND ReceiptNumber = (SELECT ReceiptNumber FROM LoyaltyTransaction ORDER BY Created DESC LIMIT 1)"));

		// the server stopped: the next receipt is kept, then sent when it is back, once
		server.close();
		sellAndPay();
		Thread.sleep(1500);
		assertEquals(sent + 1, PosTestSupport.count(SENT));
		server = new LoyaltyServer(port);
		PosTestSupport.waitUntil(() -> PosTestSupport.count(SENT) == sent + 2);
		Thread.sleep(1000);
		assertEquals(1, server.getTransactions().size());
		assertEquals(2, PosTestSupport.count("SELECT COUNT(*) FROM LoyaltyEntry WHERE CardNo = '" + CARD + "' AND Points = 1"));
	}

	/** A receipt with the card and five products of 2.50, paid in cash. */
	private static void sellAndPay() throws Exception {
		press("Nowy paragon");
		type(CARD);
		for (int i = 0; i < 5; i++) {
			type("5900000000017");
		}
		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && "Gotówka".equals(c.getName())).forEach(c -> ((JTextField) c).setText("20")));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		PosTestSupport.waitUntil(() -> !payment.isShowing());
	}

	private static void post(String rule) throws Exception {
		HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/rules"))
				.POST(HttpRequest.BodyPublishers.ofString(rule)).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(answer.statusCode() == 200, answer.body());
	}
}
