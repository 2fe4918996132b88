/*
 * Checks the HTTP sync server end to end against the running program. Setup finds a free port,
 * starts the program with the server on that port and adds station 92 to Pos. The tests send
 * requests through the get and post helpers, and element finds rows in the JSON lists. The
 * database is read back through PosTestSupport.count, and the receipt test posts the same PosId
 * and ReceiptId three times to check the save and update paths. Teardown deletes every row of
 * station 92.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The REST sync server as the start runs it with [RestServer] on: a second station's requests
 * through HTTP read the lists (operators without their passwords), the products and the last
 * receipts, and a posted receipt is saved, read back and updated; malformed requests are
 * answered as the server's code answers them.
 */
class RestSyncServerTest {

	private static final HttpClient HTTP = HttpClient.newHttpClient();
	private static final String OLD = "20000101 00:00:00";
	private static String base;
	private static int posId;
	private static int receiptId;

	@BeforeAll
	static void startTheProgramWithTheServer() throws Exception {
		String url = PosTestSupport.databaseUrl();
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again at once so the
		// server can bind that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		PosTestSupport.start("[RestServer]Enabled=true", "[RestServer]Port=" + port);
		base = "http://localhost:" + port;
		PosTestSupport.execute(url, "INSERT INTO Pos (Number, Name) VALUES (92, 'Kasa\tbarowa')");
		posId = PosTestSupport.count("SELECT PosId FROM Pos WHERE Number = 92");
		// Taking 100 above the highest existing ReceiptId gives a fresh id, and the set test takes
		// the next one (receiptId + 1).
		receiptId = PosTestSupport.count("SELECT COALESCE(MAX(ReceiptId), 0) + 100 FROM Receipt");
	}

	@AfterAll
	static void removeTheSecondStation() throws Exception {
		String url = PosTestSupport.databaseUrl();
		// The receipt detail tables are cleared before Receipt and Pos, all by the station's
		// PosId, so every receipt the tests posted for it goes.
		for (String table : new String[] {"ReceiptItemIndex", "ReceiptItem", "ReceiptDescription", "ReceiptPayment", "Receipt"}) {
			PosTestSupport.execute(url, "DELETE FROM " + table + " WHERE PosId = " + posId);
		}
		PosTestSupport.execute(url, "DELETE FROM Pos WHERE PosId = " + posId);
	}

	/**
	 * The extra arguments are read as header name and value pairs, so they must come in an even
	 * count.
	 */
	private static HttpResponse<String> get(String path, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).GET();
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}
		return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> post(String path, String body) throws Exception {
		return HTTP.send(HttpRequest.newBuilder(URI.create(base + path)).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Each list entry wraps its fields in an "S_" object. Both sides are compared as strings, so
	 * 92 matches a field holding 92 or "92". The result is null when no row matches.
	 */
	private static JSONObject element(JSONArray list, String field, Object value) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = list.getJSONObject(i).getJSONObject("S_");
			if (String.valueOf(row.opt(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	@Test
	void aSecondStationReadsTheListsProductsAndShifts() throws Exception {
		// OLD lies before any data, so with isFullSync the whole lists are sent.
		HttpResponse<String> lists = get("/list/get", "LastTime", OLD, "isFullSync", "true");
		assertEquals(200, lists.statusCode(), lists.body());
		JSONObject json = new JSONObject(lists.body());
		JSONObject manager = element(json.getJSONArray("AS_OperatorList"), "X_LoginName", "Kierownik");
		assertEquals(1, manager.getInt("I_Number"));
		// The whole body is searched case-insensitively, so no key or value may contain the word.
		assertFalse(lists.body().toLowerCase().contains("password"), lists.body());
		assertEquals("Kasa barowa", element(json.getJSONArray("AS_PosList"), "I_Number", 92).getString("X_Name"));
		assertTrue(element(json.getJSONArray("AS_ProductGroupList"), "X_Name", "Podstawowa") != null);
		assertTrue(element(json.getJSONArray("AS_VatRateList"), "I_VatRateId", 1) != null);
		assertTrue(json.has("AS_ShiftsList") && json.has("AS_UnitNameList") && json.has("AS_OperatorProfileList"), lists.body());
		// The server time uses the same pattern as OLD: eight date digits, a space, then hh:mm:ss.
		assertTrue(json.getString("T_CurrentTime").matches("\\d{8} \\d\\d:\\d\\d:\\d\\d"));

		HttpResponse<String> products = get("/products/get", "LastTime", OLD, "LastId", "0");
		assertEquals(200, products.statusCode(), products.body());
		JSONObject page = new JSONObject(products.body());
		// A single request with LastId 0 is expected to cover every product, so the page is
		// flagged as the last.
		assertTrue(page.getBoolean("B_OstatniaPaczka"));
		JSONObject water = element(page.getJSONArray("AS_ProductList"), "X_Name", "Woda mineralna 0,5 l");
		// compareTo ignores scale, so 2.5 and 2.50 count as equal.
		assertEquals(0, water.getBigDecimal("N_Price1").compareTo(new java.math.BigDecimal("2.50")));
		assertEquals(23, water.getJSONObject("S_Vat").getBigDecimal("N_Value").intValue());
		// LastId pages by ProductId: asking after the highest id must return an empty list.
		int lastId = PosTestSupport.count("SELECT MAX(ProductId) FROM Product");
		JSONObject after = new JSONObject(get("/products/get", "LastTime", OLD, "LastId", String.valueOf(lastId)).body());
		assertEquals(0, after.getJSONArray("AS_ProductList").length());

		HttpResponse<String> shifts = get("/shifts/get", "LastTime", OLD);
		assertEquals(200, shifts.statusCode(), shifts.body());
		// The expected count uses the same cut-off as OLD, plus any shift with ShiftStatus 0
		// whatever its LastUpdate.
		assertEquals(PosTestSupport.count("SELECT count(*) FROM OperatorShift WHERE LastUpdate >= '2000-01-01' OR ShiftStatus = 0"),
				new JSONObject(shifts.body()).getJSONArray("AS_ShiftsList").length());
	}

	/**
	 * Quantity and total go in as raw JSON numbers. The receipt has one line for product 1 with
	 * item index K1 and one description, "Stolik 5".
	 */
	private static String receipt(String quantity, String total, int active) {
		return "{\"I_PosId\":" + posId + ",\"I_ReceiptId\":" + receiptId + ",\"I_Type\":20,\"I_IsActive\":" + active
				+ ",\"I_OperatorId\":1,\"X_DocNr\":\"R/7\",\"N_TotalBrutto\":" + total + ",\"AS_Items\":[{\"S_\":{\"I_ProductId\":1,"
				+ "\"X_Name\":\"Woda\",\"N_BasePrice\":2.50,\"N_Price\":2.50,\"N_VatRate\":23,\"N_Quantity\":" + quantity
				+ ",\"N_TotalBrutto\":" + total + ",\"AS_ItemIndex\":[{\"S_\":{\"I_Type\":3,\"I_Ordinal\":0,\"X_ItemIndex\":\"K1\"}}]}}],"
				+ "\"AS_Descriptions\":[{\"S_\":{\"I_DescType\":19,\"I_Ordinal\":0,\"X_Description\":\"Stolik 5\"}}]}";
	}

	@Test
	void aPostedReceiptIsSavedReadBackAndUpdated() throws Exception {
		HttpResponse<String> saved = post("/receipt/post", receipt("2", "5.00", 1));
		assertEquals(200, saved.statusCode(), saved.body());
		String where = " WHERE PosId = " + posId + " AND ReceiptId = " + receiptId;
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Receipt" + where + " AND Type = 20 AND DocNr = 'R/7' AND IsActive = 1"));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptItem" + where + " AND ProductId = 1 AND Quantity = 2"));
		// The inner query ties the index row to the receipt's only line.
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptItemIndex" + where + " AND ItemIndex = 'K1'"
				+ " AND ReceiptItemId = (SELECT ReceiptItemId FROM ReceiptItem" + where + ")"));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptDescription" + where + " AND Description = 'Stolik 5'"));

		JSONObject lastIds = new JSONObject(get("/receipt/lastids/get", "LastTime", OLD).body());
		assertTrue(element(lastIds.getJSONArray("AS_ReceiptList"), "I_ReceiptId", receiptId) != null, lastIds.toString());

		// LastTime is today's midnight, built from the date part of the clock's text (its first
		// eight characters).
		HttpResponse<String> read = get("/receipt/get", "LastTime", Clock.now().format().substring(0, 8) + " 00:00:00");
		assertEquals(200, read.statusCode(), read.body());
		JSONObject bill = element(new JSONObject(read.body()).getJSONArray("AS_ReceiptList"), "I_ReceiptId", receiptId);
		JSONObject line = bill.getJSONArray("AS_Items").getJSONObject(0).getJSONObject("S_");
		// The line was posted as "Woda" but is read back with product 1's name.
		assertEquals("Woda mineralna 0,5 l", line.getString("X_Name"));
		assertEquals("K1", line.getJSONArray("AS_ItemIndex").getJSONObject(0).getJSONObject("S_").getString("X_ItemIndex"));

		int itemId = PosTestSupport.count("SELECT ReceiptItemId FROM ReceiptItem" + where);
		// The receipt's LastUpdate is set back to 2001-01-01 so the next post can show whether the
		// row was rewritten.
		PosTestSupport.execute(PosTestSupport.databaseUrl(), "UPDATE Receipt SET LastUpdate = '2001-01-01'" + where);
		// Posting the identical receipt again must leave LastUpdate and the line's ReceiptItemId
		// unchanged.
		assertEquals(200, post("/receipt/post", receipt("2", "5.00", 1)).statusCode());
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Receipt" + where + " AND LastUpdate = '2001-01-01'"));
		assertEquals(itemId, PosTestSupport.count("SELECT ReceiptItemId FROM ReceiptItem" + where));

		// A changed quantity and total update the receipt, and LastUpdate moves on. IsActive stays
		// 1 even though 0 was posted. The index and description rows are still one each.
		assertEquals(200, post("/receipt/post", receipt("3", "7.50", 0)).statusCode());
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Receipt" + where
				+ " AND TotalBrutto = 7.50 AND IsActive = 1 AND LastUpdate > '2001-01-01'"));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptItem" + where + " AND Quantity = 3"));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptItemIndex" + where));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptDescription" + where));
	}

	@Test
	void aSetLineIsSavedWithALineForEachElement() throws Exception {
		// The set uses the next receipt id so it does not collide with the receipt from the other
		// test.
		int setReceipt = receiptId + 1;
		// The placeholders are the element's name, ordinal, product id and price.
		String element = "{\"S_\":{\"X_name\":\"%s\",\"I_Ordinal\":%d,\"AS_GastroSetProducts\":[{\"S_\":{\"I_ElementProductId\":%d,"
				+ "\"N_ProductPrice\":%s}}]}}";
		String body = "{\"I_PosId\":" + posId + ",\"I_ReceiptId\":" + setReceipt + ",\"I_Type\":20,\"I_OperatorId\":1,"
				+ "\"AS_Items\":[{\"S_\":{\"I_ProductId\":1,\"I_ProductType\":6,\"X_Name\":\"Zestaw\",\"N_BasePrice\":10.00,"
				+ "\"N_Price\":8.00,\"N_VatRate\":23,\"N_Quantity\":2,\"N_TotalBrutto\":16.00,\"S_GastroSetList\":{\"B_FixedPrice\":false,"
				+ "\"AS_GastroSetElements\":[" + String.format(element, "Napój", 1, 1, "2.50") + "," + String.format(element, "Baton", 2, 2, "5.00")
				+ "]}}}]}";
		assertEquals(200, post("/receipt/post", body).statusCode());

		String where = " WHERE PosId = " + posId + " AND ReceiptId = " + setReceipt;
		int setLine = PosTestSupport.count("SELECT ReceiptItemId FROM ReceiptItem" + where + " AND Name = 'Zestaw'");
		// Each element becomes its own line tied to the set line by ExtReceiptItemId, with the
		// set's quantity 2. Its price is scaled by the set's price over its base price, 8.00 /
		// 10.00: 2.50 × 0.8 = 2.00 and 5.00 × 0.8 = 4.00.
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptItem" + where + " AND Name = 'Napój' AND ProductId = 1"
				+ " AND BasePrice = 2.50 AND Price = 2.00 AND Quantity = 2 AND ExtReceiptItemId = " + setLine));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ReceiptItem" + where + " AND Name = 'Baton' AND ProductId = 2"
				+ " AND BasePrice = 5.00 AND Price = 4.00 AND Quantity = 2 AND ExtReceiptItemId = " + setLine));
	}

	@Test
	void malformedRequestsAreRefused() throws Exception {
		// Bad content (a string PosId, a body that is not JSON, products without LastId, an
		// unreadable LastTime) gives 500. The wrong method on a known path gives 405, and an
		// unknown path gives 404.
		assertEquals(500, post("/receipt/post", "{\"I_PosId\": \"pierwsza\"}").statusCode());
		assertEquals(500, post("/receipt/post", "nie json").statusCode());
		assertEquals(405, get("/receipt/post").statusCode());
		assertEquals(405, post("/list/get", "{}").statusCode());
		assertEquals(500, get("/products/get", "LastTime", OLD).statusCode());
		assertEquals(500, get("/receipt/get", "LastTime", "wczoraj").statusCode());
		assertEquals(404, get("/receipt/delete").statusCode());
	}
}
