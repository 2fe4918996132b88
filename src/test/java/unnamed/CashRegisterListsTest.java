package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Wykazy › Kasy (shown with [Modules] Warehouse): Wykaz kas and Wykaz grup kas list the stations
 * and the cash-desk groups of the database, read-only (the parameter gateway doesn't write them);
 * Urządzenia adds a POS printer device and removes it.
 */
class CashRegisterListsTest {

	static String url;
	static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		PosTestSupport.execute(url, cleanup() + "INSERT INTO Pos (Number) VALUES (97);"
				+ "INSERT INTO CashDeskGroup (Name, IsActive) VALUES ('Grupa testowa', 0);");
		frame = PosTestSupport.startAsManager("Warehouse=true");
	}

	@AfterAll
	static void restore() throws Exception {
		PosTestSupport.execute(url, cleanup());
	}

	private static String cleanup() {
		return "DELETE FROM Pos WHERE Number = 97;"
				+ "DELETE FROM CashDeskGroup WHERE Name = 'Grupa testowa';"
				+ "DELETE FROM PrinterDevice WHERE Name = 'Drukarka testowa';";
	}

	@Test
	void stationsAreListedReadOnly() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Kasy", "Wykaz kas");
		try {
			waitForRow(list, "Number", "97");
			waitForRow(list, "Number", "1");
			assertFalse(PosTestSupport.all(list.getContentPane()).stream()
					.anyMatch(c -> c instanceof AbstractButton && "Dodaj".equals(((AbstractButton) c).getText())));
		} finally {
			close(list);
		}
	}

	@Test
	void cashDeskGroupsAreListedWithTheInactiveOnes() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Kasy", "Wykaz grup kas");
		try {
			int row = waitForRow(list, "Name", "Grupa testowa");
			assertEquals("0", PosTestSupport.cell(list, row, "IsActive"));
		} finally {
			close(list);
		}
	}

	@Test
	void printerDeviceIsAddedAndRemoved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Kasy", "Urządzenia");
		try {
			PosTestSupport.addRow(list, Map.of("Name", "Drukarka testowa"));
			int row = waitForRow(list, "Name", "Drukarka testowa");
			assertEquals(1, count("SELECT count(*) FROM PrinterDevice WHERE Name = 'Drukarka testowa'"
					+ " AND Kind = 'PosPrinter' AND Profile = 0"));

			PosTestSupport.deleteRow(list, row);
			PosTestSupport.waitUntil(() -> count("SELECT count(*) FROM PrinterDevice WHERE Name = 'Drukarka testowa'") == 0);
		} finally {
			close(list);
		}
	}

	/**
	 * Waits for the list window to show a row with the value in the column, and gives its index.
	 */
	private static int waitForRow(RecordListWindow list, String column, String value) throws Exception {
		int[] found = { -1 };
		PosTestSupport.waitUntil(() -> {
			try {
				for (int i = 0; i < PosTestSupport.rowCount(list); i++) {
					if (value.equals(PosTestSupport.cell(list, i, column))) {
						found[0] = i;
						return true;
					}
				}
				return false;
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		return found[0];
	}

	private static int count(String sql) {
		try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static void close(RecordListWindow list) throws Exception {
		SwingUtilities.invokeLater(() -> PosTestSupport.click(list, "Zamknij"));
		PosTestSupport.waitUntil(() -> !list.isShowing());
	}
}
