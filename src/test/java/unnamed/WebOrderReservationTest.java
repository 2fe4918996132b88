/*
 * Saves a web order built from one position of product 2 (quantity 3) and checks the
 * StockReservation rows for warehouse 7 with SQL. Each test opens its own SqlDatabase, and each
 * save gets a fresh connection that is closed right after. The DocId of every saved order is
 * collected, so close can delete that order's rows from the five tables.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The head office's web order saved through its saver (nothing in the program opens the import):
 * an order (33) confirmed (status 1) for delivery with the customer's stock reservation reserves
 * each position's quantity in the warehouse; one still waiting (status 0) reserves nothing.
 */
class WebOrderReservationTest {

	/** The head-office tables a saved order writes, keyed by its DocId. */
	private static final String[] TABLES = { "DocumentPosition", "DocumentInfo", "DocumentParty", "StockReservation", "ImportDocument" };

	private SqlDatabase db;
	/**
	 * An id is added only after onSave has returned.
	 */
	private final java.util.List<Integer> saved = new java.util.ArrayList<Integer>();

	@BeforeEach
	void open() throws Exception {
		// A new database is opened before each test and closed in close, after the rows are
		// deleted.
		db = new SqlDatabase(DriverManager.getConnection(PosTestSupport.databaseUrl()), 2, "[test]",
				Connection.TRANSACTION_READ_COMMITTED, null, true);
	}

	@AfterEach
	void close() throws Exception {
		// Every table in TABLES is cleared for every saved id; a table with no rows for the id
		// deletes nothing.
		for (Integer id : saved) {
			for (String table : TABLES) {
				PosTestSupport.execute(PosTestSupport.databaseUrl(), "DELETE FROM " + table + " WHERE DocId = " + id);
			}
		}
		// The deletes go through their own connection from the URL, not through db, which is
		// closed last.
		db.close();
	}

	/**
	 * Only the status differs between the orders the test builds, so any difference in reservation
	 * comes from the status alone.
	 */
	private static WebOrderDocument order(int status) throws DataException {
		DataStruct line = new DataStruct();
		line.put("ProductId", Integer.valueOf(2));
		line.put("ExternalId", "1");
		line.put("OrderLineId", Integer.valueOf(1));
		line.put("CorrectedDeliveryQuantity", new BigDecimal("3"));
		line.put("VatRateValue", new BigDecimal("23"));
		line.put("RetailPriceBrutto", new BigDecimal("3.20"));
		DataArray lines = new DataArray(DataType.STRUCT);
		lines.add(line);
		DataStruct source = new DataStruct();
		source.put("DocItems", lines);
		source.put("Status", Integer.valueOf(status));
		source.put("DeliveryMode", Integer.valueOf(1));
		source.put("IsPending", Integer.valueOf(0));
		// This flag is a String "1", while the other flags are Integers.
		source.put("StockReservationWebOrderFromCustomer", "1");
		DataStruct price = new DataStruct();
		price.put("cenaew", new BigDecimal("2.00"));
		price.put("CenaDet", new BigDecimal("2.60"));
		HashMap<Integer, DataRecord> prices = new HashMap<Integer, DataRecord>();
		prices.put(Integer.valueOf(2), price);
		// The prices map is keyed by product id 2, like the position. The 7 given to
		// WarehouseConfiguration is the WarehouseId that reserved() filters on.
		WebOrderDocument order = new WebOrderDocument(33, source, source, prices, new HashMap<Integer, DataRecord>(),
				new WarehouseConfiguration(7), null, Integer.valueOf(33));
		// prepare is called here, so every order is prepared before onSave.
		order.prepare();
		return order;
	}

	private static int reserved() {
		// This sums all reservations of item 2 in warehouse 7, not only this test's, and gives 0
		// when there are none. An expected 3 therefore assumes nothing else is reserved there.
		return PosTestSupport.count("SELECT COALESCE(SUM(Quantity), 0) FROM StockReservation WHERE ItemId = 2 AND WarehouseId = 7");
	}

	@Test
	void confirmedOrderReservesItsPositionsAndAWaitingOneNothing() throws Exception {
		WebOrderDocument confirmed = order(1);
		DbConnection conn = db.getConnection();
		confirmed.onSave(conn);
		conn.close();
		saved.add(confirmed.documentId);
		assertTrue(confirmed.isStockReserved());
		// 3 is the position's CorrectedDeliveryQuantity.
		assertEquals(3, reserved());
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockReservation WHERE ItemId = 2 AND DocId = "
				+ confirmed.documentId));
		// the order's parties are kept with it
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM DocumentParty WHERE DocId = " + confirmed.documentId));

		WebOrderDocument waiting = order(0);
		conn = db.getConnection();
		waiting.onSave(conn);
		conn.close();
		saved.add(waiting.documentId);
		assertFalse(waiting.isStockReserved());
		// The sum is still 3 after the waiting order, so that order added no reservation.
		assertEquals(3, reserved());
	}
}
