/*
 * Checks how documents change the stock of product 2 when they go through DocumentDao's members a
 * and c, once the application is started against the test database. Each test reads the stock with
 * STOCK before and after the calls and compares the counts. Documents are built fresh for each
 * call, with one line for product 2. Setup records the highest existing DocId, so teardown deletes
 * only the documents added during the run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The local storage's side of the document editor's saves: a document saved again after a change
 * moves the stock only by the difference and keeps its number; the next document of the type
 * takes the next number; a pending save, and a price change, move no stock.
 */
class WarehouseStorageTest {

	/**
	 * COALESCE gives 0 when product 2 has no Stock row yet, so the first reading still compares as
	 * a number.
	 */
	private static final String STOCK = "SELECT COALESCE((SELECT Quantity FROM Stock WHERE ProductId = 2), 0)";
	private static String url;
	private static int lastDocument;
	private static DocumentDao storage;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// The highest DocId is read before the application starts, and gives 0 on an empty table;
		// stop deletes only the ids above it.
		lastDocument = PosTestSupport.count("SELECT COALESCE(MAX(DocId), 0) FROM StockDocument");
		PosTestSupport.start();
		// The test needs the application's database to be a DocumentDao; otherwise the cast fails
		// every test at setup.
		storage = (DocumentDao) AppFlags.getDatabase();
	}

	@AfterAll
	static void stop() throws Exception {
		// url stays null when databaseUrl failed in start, and then no cleanup is tried.
		if (url != null) {
			PosTestSupport.execute(url, "DELETE FROM StockDocument WHERE DocId > " + lastDocument);
		}
	}

	private static DataStruct document(int type, int pending, String quantity) throws DataException {
		DataStruct line = new DataStruct();
		// The product id 2 here is the one STOCK reads.
		line.put("ProductId", new ConfigScope("2"));
		line.put("CorrectedDeliveryQuantity", new BigDecimal(quantity));
		DataArray lines = new DataArray(DataType.STRUCT);
		lines.add(line);
		DataStruct document = new DataStruct();
		document.put("DocumentType", Integer.valueOf(type));
		document.put("IsPending", Integer.valueOf(pending));
		document.put("DocItems", lines);
		return document;
	}

	@Test
	void changedDocumentMovesTheDifferenceAndTheNextIsNumberedNext() throws Exception {
		int stock = PosTestSupport.count(STOCK);
		DataRecord saved = storage.a(document(1002, 0, "2"));
		assertEquals(stock + 2, PosTestSupport.count(STOCK));

		DataStruct changed = document(1002, 0, "5");
		// Copying DocId and DocNumber from the result makes this call refer to the saved document,
		// so the stock must end at stock+5, not stock+7.
		changed.put("DocId", saved.getScope("DocId"));
		changed.put("DocNumber", saved.getString("DocNumber"));
		storage.a(changed);
		assertEquals(stock + 5, PosTestSupport.count(STOCK));
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocNumber = '" + saved.getString("DocNumber") + "'"));

		DataRecord next = storage.a(document(1002, 0, "1"));
		// The number is the second part split by '/': for PW/12/x it is 12, so the next must begin
		// with PW/13/, whatever follows its last slash.
		int number = Integer.parseInt(saved.getString("DocNumber").split("/")[1]);
		assertEquals("PW/" + (number + 1) + "/", next.getString("DocNumber").substring(0, next.getString("DocNumber").lastIndexOf('/') + 1));
	}

	@Test
	void pendingIssueAndPriceChangeMoveNoStock() throws Exception {
		int stock = PosTestSupport.count(STOCK);
		// Type 33 with pending 4 goes through c, and type 1013 through a; neither may change the
		// reading.
		storage.c(document(33, 4, "3"));
		storage.a(document(1013, 0, "3"));
		assertEquals(stock, PosTestSupport.count(STOCK));
	}
}
