/*
 * Starts the application as manager after deleting every row the tests add. Each test then opens a
 * list window through its menu path and adds or changes a row through PosTestSupport. It checks
 * the row both in the database, through value, and in the window, through row and cell. After each
 * test close disposes the window. Two tests then ask ThreadedMiniMarketDatabase to match a card
 * code or a barcode against the format just added.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;
import pl.com.galnolix.pos72db.BarcodeFormatMatch;

/**
 * Wykazy › Karty rabatowe › Wykaz formatów kart and Tabela rabatów, Wykaz formatów kodów and
 * Wykaz kategorii, with the manager logged in: a row added or changed through the list window is
 * in the database; a card code then matches the card format added, and a weight barcode is read by
 * the barcode format added; a card format the database refuses is refused with the code's message.
 */
class FormatAndCategoryListsTest {

	static String url;
	static MainAppFrame frame;
	/**
	 * JUnit makes a new instance for each test, so list is null in close when openList failed.
	 */
	RecordListWindow list;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Covers each prefix, rate and category name the tests add, so reruns start from the same
		// data.
		PosTestSupport.execute(url, "DELETE FROM CustomerCardFormat WHERE Prefix IN ('3100', '3200');"
				+ "DELETE FROM BarcodeFormat WHERE Prefix = '28';"
				+ "DELETE FROM ProductGroup WHERE Name LIKE 'Kategoria testowa%';"
				+ "DELETE FROM DiscountLevel WHERE DiscountRate IN (7.5, 12.5)");
		frame = PosTestSupport.startAsManager();
	}

	@AfterEach
	void close() throws Exception {
		if (list != null) {
			// Disposes on the event thread and waits, so the window is gone before the next test
			// opens its own.
			SwingUtilities.invokeAndWait(list::dispose);
		}
	}

	@Test
	void aCardFormatAddedThroughTheListMatchesACardCode() throws Exception {
		list = PosTestSupport.openList(frame, "Wykazy", "Karty rabatowe", "Wykaz formatów kart");
		// The 13-character mask splits a code into 4 prefix, 8 number and 1 check positions, so
		// "3100123456785" gives prefix 3100 and number 12345678.
		PosTestSupport.addRow(list, Map.of("Prefix", "3100", "Mask", "XXXXNNNNNNNNC"));

		assertEquals("XXXXNNNNNNNNC", value("SELECT Mask FROM CustomerCardFormat WHERE Prefix = '3100'"));
		assertEquals("XXXXNNNNNNNNC", PosTestSupport.cell(list, row(list, "Prefix", "3100"), "Mask"));
		ThreadedMiniMarketDatabase database = (ThreadedMiniMarketDatabase) AppFlags.getDatabase();
		CustomerCardFormat format = database.getCustomerCardFormat("3100123456785");
		assertEquals("3100", format.getPattern().getPrefix());
		assertEquals("12345678", format.parseNumber("3100123456785"));
		// The same prefix with letters where the mask expects digits finds no format.
		assertThrows(NotFoundException.class, () -> database.getCustomerCardFormat("3100ABCDEFGH5"));
	}

	@Test
	void aDiscountLevelIsAddedAndChangedThroughTheDiscountTable() throws Exception {
		list = PosTestSupport.openList(frame, "Wykazy", "Karty rabatowe", "Tabela rabatów");
		PosTestSupport.addRow(list, Map.of("DiscountRate", "7.5"));

		// The level number is assigned on insert and is read back to locate the row in the window.
		Object number = value("SELECT LevelNumber FROM DiscountLevel WHERE DiscountRate = 7.5");
		int row = row(list, "LevelNumber", String.valueOf(number));
		PosTestSupport.changeRow(list, row, Map.of("DiscountRate", "12.5"));
		// compareTo ignores scale, so a stored 12.50 still equals 12.5.
		assertEquals(0, new BigDecimal("12.5")
				.compareTo((BigDecimal) value("SELECT DiscountRate FROM DiscountLevel WHERE LevelNumber = " + number)));
		assertEquals(0, new BigDecimal("12.5").compareTo(new BigDecimal(PosTestSupport.cell(list, row, "DiscountRate"))));
	}

	@Test
	void aWeightCodeFormatAddedThroughTheListReadsAWeightBarcode() throws Exception {
		list = PosTestSupport.openList(frame, "Wykazy", "Wykaz formatów kodów");
		// The mask reads "2854321025009" as 28 | 54321 | 02500 | 9, and precision 3 turns 02500
		// into the quantity 2.500.
		PosTestSupport.addRow(list, Map.of("Prefix", "28", "Mask", "XXPPPPPVVVVVC", "Precision", "3",
				"Interpretation", "QUANTITY"));

		// The Integer 3 only equals the column's value if the driver returns that column as an
		// Integer.
		assertEquals(3, value("SELECT Precision FROM BarcodeFormat WHERE Prefix = '28'"));
		BarcodeFormatMatch match = ((ThreadedMiniMarketDatabase) AppFlags.getDatabase()).matchBarcodeFormat("2854321025009");
		assertEquals("54321", match.getProductCode());
		assertEquals(0, new BigDecimal("2.500").compareTo(match.getValue().toBigDecimal()));
		assertEquals(BarcodeInterpretation.QUANTITY, match.getFormat().getInterpretation());
	}

	@Test
	void aCategoryIsAddedAndRenamedThroughTheList() throws Exception {
		list = PosTestSupport.openList(frame, "Wykazy", "Wykaz kategorii");
		PosTestSupport.addRow(list, Map.of("Name", "Kategoria testowa"));

		Object id = value("SELECT GroupId FROM ProductGroup WHERE Name = 'Kategoria testowa'");
		PosTestSupport.changeRow(list, row(list, "Name", "Kategoria testowa"), Map.of("Name", "Kategoria testowa 2"));
		assertEquals("Kategoria testowa 2", value("SELECT Name FROM ProductGroup WHERE GroupId = " + id));
		assertTrue(row(list, "Name", "Kategoria testowa 2") >= 0);
	}

	@Test
	void aCardFormatWithoutAMaskIsRefusedWithTheCodesMessage() throws Exception {
		list = PosTestSupport.openList(frame, "Wykazy", "Karty rabatowe", "Wykaz formatów kart");
		int rows = PosTestSupport.rowCount(list);
		PosTestSupport.addRow(list, Map.of("Prefix", "3200"));
		// Answering the refusal leaves the row count and the table unchanged.
		PosTestSupport.answerMessage("Błąd podczas zapisu formatu karty dla klienta");

		assertEquals(rows, PosTestSupport.rowCount(list));
		// PostgreSQL returns count(*) as bigint, which arrives as a Long, hence 0L.
		assertEquals(0L, value("SELECT COUNT(*) FROM CustomerCardFormat WHERE Prefix = '3200'"));
	}

	/**
	 * The index of the list window's row whose column shows the text.
	 */
	private static int row(RecordListWindow list, String column, String text) throws Exception {
		// Rows are scanned from the top and the first match wins, so with duplicate texts the
		// lowest index is returned.
		for (int i = 0; i < PosTestSupport.rowCount(list); i++) {
			if (text.equals(PosTestSupport.cell(list, i, column))) {
				return i;
			}
		}
		throw new AssertionError("Brak wiersza " + column + " = " + text);
	}

	/**
	 * The first column of the query's first row on the test database.
	 */
	private static Object value(String sql) throws Exception {
		// Opens a new connection for each call; the connection and the result set are closed by
		// try-with-resources.
		try (Connection c = DriverManager.getConnection(url); ResultSet result = c.createStatement().executeQuery(sql)) {
			// A query with no rows fails with the SQL text as its message.
			assertTrue(result.next(), sql);
			return result.getObject(1);
		}
	}
}
