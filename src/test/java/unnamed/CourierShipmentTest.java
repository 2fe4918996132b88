package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The cashier's courier shipment ("Zlecenie transportu") against the courier API's stand-in: a
 * shipment from a saved sender to a new receiver (saved in the address book) is priced, given a
 * pickup range, ordered, its label fetched, and paid on the receipt made from it; its payment
 * confirmation fetched by the carrier's number; a wrong API key refused; the login token kept in
 * its file until its expiry; the API's error replies read into their message.
 */
class CourierShipmentTest {

	/**
	 * The test server and the app get the same key and secret. A client built with another key is
	 * refused.
	 */
	private static final String KEY = "klucz-testowy";
	private static final String SECRET = "sekret";
	/**
	 * Counted before and after the payment, so exactly one new receipt of Type 1 is expected.
	 */
	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	private static String url;
	private static CourierApiServer server;
	private static Path tokens;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		server = new CourierApiServer(0, KEY, SECRET);
		// Temporary directory for the token file and the fetched label.
		tokens = Files.createTempDirectory("courier");
		// Removes buttons left by a run that did not reach stop before they are added again.
		cleanUp();
		SaleWindow.addButtons(url, 45, "Zlecenie transportu", "RcptOperType_ZlecenieTransportu");
		PosTestSupport.login(PosTestSupport.start("[Courier]Url=" + courierUrl(), "[Courier]ApiKey=" + KEY,
				"[Courier]ApiSecret=" + SECRET, "[Courier]TokenDirectory=" + tokens), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		// server and url are null when start failed early, so each is closed or cleaned only if
		// set.
		if (server != null) {
			server.close();
		}
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		// Removes the same number 45 that start added.
		SaleWindow.removeButtons(url, 45, 45);
	}

	private static String courierUrl() {
		return "http://127.0.0.1:" + server.getPort();
	}

	/**
	 * Building the client is enough to log in and write the token file; the token test reads the
	 * file right after construction.
	 */
	private static GlobkurierClient client(String key, Path directory) {
		return new GlobkurierClient(AppFlags.getLogger(), courierUrl(), null, key, SECRET, directory.toString());
	}

	@Test
	void shipmentToANewReceiverIsOrderedLabelledAndPaid() throws Exception {
		GlobkurierClient client = client(KEY, tokens);
		// The sender is saved first so that the order dialog's sender list shows it.
		client.saveSender(new ContactRequestBuilder(new Address("Sklep Testowy", "Warszawa", "Prosta", "1", null, "00-001", 1, -1,
				null, "221234567", null, null, null), false), AppContext.createProgressMonitor());
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Zlecenie transportu");
		JDialog order = PosTestSupport.waitForWindow(JDialog.class, d -> "Zlecenie transportu".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> {
			fill(order, "name", "Jan Nowak");
			fill(order, "street", "Długa");
			fill(order, "houseNumber", "5");
			fill(order, "postCode", "30-001");
			fill(order, "city", "Kraków");
			fill(order, "phone", "600100200");
			fill(order, "content", "Książki");
			fill(order, "weight", "2.5");
			fill(order, "length", "30");
			fill(order, "width", "20");
			fill(order, "height", "10");
			PosTestSupport.all(order.getContentPane()).stream().filter(c -> c instanceof JCheckBox).forEach(c -> ((JCheckBox) c).setSelected(true));
			PosTestSupport.click(order.getContentPane(), "Wyceń");
		});
		// the sender's list holds the saved sender; the quote gives products, pickup ranges and the
		// price from the weight (14.00 for the first kilogram, 1.00 for each further one begun)
		SwingUtilities.invokeAndWait(() -> {
			List<java.awt.Component> all = PosTestSupport.all(order.getContentPane());
			assertEquals("Sklep Testowy, Warszawa", String.valueOf(((JComboBox<?>) all.stream()
					.filter(c -> c instanceof JComboBox).findFirst().get()).getSelectedItem()));
			// 2.5 kg is 14.00 for the first kilogram plus 1.00 each for the second and the begun
			// third: 16.00.
			assertTrue(all.stream().anyMatch(c -> c instanceof JLabel && "16.00".equals(((JLabel) c).getText())));
		});
		// invokeLater, because the confirmation message is answered from this thread.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(order.getContentPane(), "OK"));
		String message = PosTestSupport.answerMessage("Zamówiono przesyłkę");
		assertTrue(message.contains("GK"), message);
		// The carrier's number is the 10 characters starting at "GK". A shorter tail makes
		// substring throw.
		String number = message.substring(message.indexOf("GK"), message.indexOf("GK") + 10);
		// the label is the courier's document of the shipment
		Path label = tokens.resolve("label-" + number + ".pdf");
		// ISO-8859-1 maps every byte to a character, so the PDF's binary parts cannot fail the
		// read as they could in UTF-8.
		assertTrue(Files.readString(label, java.nio.charset.StandardCharsets.ISO_8859_1).contains("Etykieta " + number));
		// the receiver is kept in the address book
		assertEquals(1, client.fetchReceivers("Nowak", AppContext.createProgressMonitor()).getResults().size());
		// the receipt made from the shipment: one line of the courier service at its price, paid
		PosTestSupport.waitUntil(() -> rows() == 1);
		assertEquals("Usługa kurierska", cell(0, 0));
		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && "Gotówka".equals(c.getName())).forEach(c -> ((JTextField) c).setText("20")));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		// Waits for the receipt to be saved; then the newest Type 1 receipt must carry the price.
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1 AND TotalBrutto = 16.00 AND ReceiptId = "
				+ "(SELECT MAX(ReceiptId) FROM Receipt WHERE Type = 1)"));
		List<String> journal = Files.readAllLines(Path.of(AppPaths.getDataDir(), "fiscal-journal.txt"));
		// The journal's last line is this receipt, with its total.
		assertTrue(journal.get(journal.size() - 1).endsWith(";16.00;A=16.00,"), journal.toString());

		// its payment confirmation, by the carrier's number: the data, and the document
		Shipment confirmed = client.fetchJsonConfirmation(number, false, AppContext.createProgressMonitor());
		// 16.00 is exact as a float, so the exact comparison holds.
		assertEquals(16.00f, confirmed.getPrice().getTotal());
		String pdf = client.fetchPdfConfirmation(number, false, AppContext.createProgressMonitor());
		assertTrue(Files.readString(Path.of(pdf), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Potwierdzenie " + number));
	}

	/**
	 * Sets every text field with that component name. A name with no matching field sets nothing
	 * and fails nothing. It touches Swing components, so callers run it on the event thread.
	 */
	private static void fill(JDialog dialog, String name, String text) {
		PosTestSupport.all(dialog.getContentPane()).stream().filter(c -> c instanceof JTextField && name.equals(c.getName()))
				.forEach(c -> ((JTextField) c).setText(text));
	}

	@Test
	void theAddressBookIsSearchedByThePhraseAsTyped() throws Exception {
		GlobkurierClient client = client(KEY, tokens);
		// Both receivers are in the same city, so the search by city below finds both.
		for (String name : new String[] { "Kowalski & Syn", "Kowalski Hurt" }) {
			client.saveReceiver(new ContactRequestBuilder(new Address(name, "Łódź", "Piotrkowska", "1", null, "90-001", 1, -1,
					null, "421234567", null, null, null), true), AppContext.createProgressMonitor());
		}
		// an '&' stays in the phrase, and Polish letters are found
		assertEquals(1, client.fetchReceivers("Kowalski & Syn", AppContext.createProgressMonitor()).getResults().size());
		assertEquals(2, client.fetchReceivers("Łódź", AppContext.createProgressMonitor()).getResults().size());
	}

	@Test
	void aWrongApiKeyIsRefused() throws Exception {
		// Its own empty directory, so no token kept from a login with the right key is reused.
		GlobkurierClient client = client("zly-klucz", Files.createTempDirectory("courier"));
		assertThrows(AuthException.class, () -> client.fetchSenders("", AppContext.createProgressMonitor()));
	}

	@Test
	void theTokenIsKeptInItsFileUntilItExpires() throws Exception {
		Path directory = Files.createTempDirectory("courier");
		// Construction alone writes the file: the token and its expiry, separated by three spaces.
		client(KEY, directory);
		String kept = Files.readString(directory.resolve("globbox_token.dat"));
		String[] parts = kept.split("   ");
		assertEquals(2, parts.length, kept);
		// a second client takes the token from the file: no new login
		client(KEY, directory).fetchCountries(AppContext.createProgressMonitor());
		assertEquals(kept, Files.readString(directory.resolve("globbox_token.dat")));
		// an expired token is replaced by a new login
		Files.writeString(directory.resolve("globbox_token.dat"), parts[0] + "   20200101 10:00:00");
		client(KEY, directory).fetchCountries(AppContext.createProgressMonitor());
		String renewed = Files.readString(directory.resolve("globbox_token.dat"));
		assertNotEquals(parts[0], renewed.split("   ")[0]);
	}

	@Test
	void theApiErrorReplyGivesItsMessage() throws Exception {
		// The message comes first, then each field as "name: text" in name order ("a" before "b",
		// though the reply lists "b" first), all joined by "; ".
		assertEquals("Niepełne zamówienie; a: y; b: x",
				RestClient.errorMessage(400, "{\"message\":\"Niepełne zamówienie\",\"fields\":{\"b\":\"x\",\"a\":\"y\"}}"));
		// A body that is not JSON gives "HTTP <status>: <body>".
		assertEquals("HTTP 502: Bad gateway", RestClient.errorMessage(502, "Bad gateway"));
		// an order without its receiver is refused with the courier's message
		ShipmentRequest request = new ShipmentRequest("Zlecenie transportu", "");
		request.setParcel(10, 10, 10, Amounts.of("1"), 1, 1);
		request.setSenderAddress("Sklep", "Warszawa", "Prosta", "1", null, "00-001", 1, -1, null, "221234567", null, null, null);
		// All receiver fields are empty. More fields may follow city in the reply, so only the
		// start of the message is checked.
		request.setReceiverAddress("", "", "", "", null, "", 1, -1, null, "", null, null, null);
		ShippingApiException refused = assertThrows(ShippingApiException.class, () -> client(KEY, tokens).createShipment(
				new ShipmentRequestBuilder(request, "2030-01-02", "09:00-12:00"), AppContext.createProgressMonitor()));
		assertTrue(refused.getMessage().startsWith("Niepełne zamówienie; receiverAddress.city: Pole wymagane"), refused.getMessage());
	}
}
