package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * A delivery (PZ) accepted through the database the start registers re-prices its products as the
 * pcm parameters say: the common retail price and the stock price on the product card, the shop's
 * own retail price, and a price-change document with a line per product; a delivery whose product
 * is gone fails the re-pricing, and the acceptance with it.
 */
class DeliveryRepricingTest {

	static String url;
	/**
	 * Shared by both tests: the program starts once for the whole class.
	 */
	static ThreadedMiniMarketDatabase db;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		PosTestSupport.startAsManager();
		// acceptDocument is called on the database the start registered, so the cast relies on
		// that type.
		db = (ThreadedMiniMarketDatabase) AppFlags.getDatabase();
	}

	/**
	 * Automatic price changes on (mode 1: the document's warehouse), written as documents, with
	 * the retail and stock prices updated on deliveries.
	 */
	@BeforeEach
	void repricingOn() throws Exception {
		// Several statements in one string. The document-type parameter may not exist yet, so it
		// is upserted on the table's key (Connection, Scope, Section, Name).
		PosTestSupport.execute(url, "UPDATE Parameter SET Value = '1' WHERE (Section, Name) IN"
				+ " (('_pcm', 'pcmparZakupyAutomatycznePrzeceny'), ('_pcm', 'pcmparZakupyAktualizacjaCenZakupu'),"
				+ " ('Zakupy', 'AktualizacjaCenyEwPrzyPotwWDrodze'), ('Zakupy', 'ZakupyAktualizacjaCenSprzedazy'));"
				+ "UPDATE Parameter SET Value = '2' WHERE Section = '_pcm' AND Name = 'pcmparDostawyWDrodze';"
				+ "INSERT INTO Parameter (Section, Name, Value) VALUES ('_pcm', 'pcmparZakupyTypDokPrzeceny', '1')"
				+ " ON CONFLICT (Connection, Scope, Section, Name) DO UPDATE SET Value = '1'");
	}

	@AfterEach
	void repricingOff() throws Exception {
		// Sets the switches back to 0 and drops the inserted row, so other tests run with
		// re-pricing off.
		PosTestSupport.execute(url, "UPDATE Parameter SET Value = '0' WHERE (Section, Name) IN"
				+ " (('_pcm', 'pcmparZakupyAutomatycznePrzeceny'), ('_pcm', 'pcmparZakupyAktualizacjaCenZakupu'),"
				+ " ('Zakupy', 'AktualizacjaCenyEwPrzyPotwWDrodze'), ('Zakupy', 'ZakupyAktualizacjaCenSprzedazy'),"
				+ " ('_pcm', 'pcmparDostawyWDrodze'));"
				+ "DELETE FROM Parameter WHERE Section = '_pcm' AND Name = 'pcmparZakupyTypDokPrzeceny'");
	}

	@Test
	void acceptedDeliveryRepricesItsProducts() throws Exception {
		// Product 7101 has the common retail price 10 and stock price 6; 7102 has the shop's own
		// price 20. The delivery brings them at 12 (bought at 7) and 22 (bought at 10).
		PosTestSupport.execute(url, "DELETE FROM Towar WHERE TowId IN (7101, 7102); DELETE FROM Istw WHERE MagId = 71;"
				+ "DELETE FROM SklepFlagi WHERE SklepId = 5; DELETE FROM PcmWarehouse WHERE WarehouseId = 71;"
				+ "INSERT INTO PcmWarehouse VALUES (71, 5, 1);"
				+ "INSERT INTO PcmCounter (DocType, CounterId, Format, Value, Magnitude) VALUES (18, 71, 'PRZ/%s/%s', 0, 4)"
				+ " ON CONFLICT (DocType, CounterId) DO NOTHING;"
				+ "INSERT INTO Towar (TowId, CenaDet, CenaEw) VALUES (7101, 10, 6), (7102, 18, 10);"
				+ "INSERT INTO Istw VALUES (7101, 71, 5, 6), (7102, 71, 3, 10);"
				+ "INSERT INTO SklepFlagi VALUES (7102, 5, 20)");
		// The document is inserted with an empty number; RETURNING supplies the id that the
		// positions and the log text use.
		int docId = number("INSERT INTO StockDocument (DocumentType, DocNumber, WarehouseId) VALUES (2, '', 71)"
				+ " RETURNING DocId");
		PosTestSupport.execute(url, "INSERT INTO PozDok (DokId, Kolejnosc, TowId, Stawka, CenaDet, CenaPoRab) VALUES"
				+ " (" + docId + ", 1, 7101, 23, 12, 7), (" + docId + ", 2, 7102, 23, 22, 10)");

		// The record passed in is built here, not read back, so its fields must match what
		// acceptDocument reads.
		db.acceptDocument(delivery(docId, 71, 7101, 7102));

		assertEquals(1, number("SELECT IsAccepted FROM StockDocument WHERE DocId = " + docId));
		// 7101 takes the delivery's retail price 12 and purchase price 7. 7102 has a shop price,
		// so its common retail price stays 18.
		assertEquals("12.0000 7.0000", text("SELECT CenaDet || ' ' || CenaEw FROM Towar WHERE TowId = 7101"));
		assertEquals("18.0000 10.0000", text("SELECT CenaDet || ' ' || CenaEw FROM Towar WHERE TowId = 7102"));
		assertEquals("22.0000", text("SELECT NarzCenaDet::text FROM SklepFlagi WHERE TowId = 7102 AND SklepId = 5"));
		// Base is the warehouse stock before the delivery (5 and 3), not the delivered quantity of
		// 1.
		assertEquals("7101: 5.000 x 10.0000 -> 12.0000, 7102: 3.000 x 20.0000 -> 22.0000",
				text("SELECT string_agg(r.ProductId || ': ' || r.Base || ' x ' || r.PrevPrice || ' -> ' || r.NetPrice, ', '"
						+ " ORDER BY r.ProductId) FROM PcmPriceRecord r JOIN PcmLog l ON l.RefId = r.DocId"
						+ " WHERE l.Text = 'Dostawa PZ: PZ/" + docId + "'"));
	}

	@Test
	void deliveryWhoseProductIsGoneIsNotAccepted() throws Exception {
		// Product 7103 is re-priced first; product 7199 of the second position no longer exists.
		PosTestSupport.execute(url, "DELETE FROM Towar WHERE TowId IN (7103, 7199); DELETE FROM Istw WHERE MagId = 72;"
				+ "DELETE FROM PcmWarehouse WHERE WarehouseId = 72; INSERT INTO PcmWarehouse VALUES (72, 6, 2);"
				+ "INSERT INTO PcmCounter (DocType, CounterId, Format, Value, Magnitude) VALUES (18, 72, 'PRZ/%s/%s', 0, 4)"
				+ " ON CONFLICT (DocType, CounterId) DO NOTHING;"
				+ "INSERT INTO Towar (TowId, CenaDet, CenaEw) VALUES (7103, 4, 2); INSERT INTO Istw VALUES (7103, 72, 1, 2)");
		int docId = number("INSERT INTO StockDocument (DocumentType, DocNumber, WarehouseId) VALUES (2, '', 72)"
				+ " RETURNING DocId");
		PosTestSupport.execute(url, "INSERT INTO PozDok (DokId, Kolejnosc, TowId, Stawka, CenaDet, CenaPoRab) VALUES"
				+ " (" + docId + ", 1, 7103, 23, 5, 2.5), (" + docId + ", 2, 7199, 23, 9, 4)");

		DataRecord delivery = delivery(docId, 72, 7103, 7199);
		// The second position's product is missing, so acceptance throws.
		assertThrows(DatabaseException.class, () -> db.acceptDocument(delivery));

		// Everything is rolled back: the acceptance, the stock, and even the price change of 7103
		// made first.
		assertEquals(0, number("SELECT IsAccepted FROM StockDocument WHERE DocId = " + docId));
		assertEquals(0, number("SELECT count(*) FROM Stock WHERE ProductId IN (7103, 7199)"));
		assertEquals("4.0000 2.0000", text("SELECT CenaDet || ' ' || CenaEw FROM Towar WHERE TowId = 7103"));
		assertEquals(0, number("SELECT count(*) FROM PcmLog WHERE Text = 'Dostawa PZ: PZ/" + docId + "'"));
	}

	/**
	 * The stored PZ delivery to the warehouse, numbered PZ/docId, of one piece of each product.
	 */
	private static DataRecord delivery(int docId, int warehouseId, int... productIds) throws DataException {
		DataStruct document = new DataStruct();
		document.put("DocId", docId);
		document.put("DocumentType", 2);
		document.put("DocNumber", "PZ/" + docId);
		document.put("WarehouseId", warehouseId);
		DataArray items = new DataArray(DataType.STRUCT);
		for (int productId : productIds) {
			DataStruct item = new DataStruct();
			item.put("ProductId", productId);
			item.put("Quantity", 1);
			item.put("Income", 1);
			items.add(item);
		}
		document.put("DocItems", items);
		return document;
	}

	private static String text(String sql) throws Exception {
		// Reads the first column of the first row, so the query must return at least one row.
		try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	private static int number(String sql) throws Exception {
		// A null result would throw NumberFormatException.
		return Integer.parseInt(text(sql));
	}
}
