/*
 * Checks three lists of the Wykazy › Kasy menu against the test database. Rows seeded before the
 * manager's session starts must appear, and a printer device added through its list must reach the
 * PrinterDevice table and leave it again on delete. Seeding, startup and cleanup run once for the
 * class, and all tests share one frame.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import javax.swing.AbstractButton;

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

	/**
	 * Set once in start and read again by restore, so the cleanup hits the database that was
	 * seeded.
	 */
	static String url;
	static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		// cleanup() runs before the inserts too, so rows left by an earlier run do not duplicate
		// station 97 or the test group.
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
			PosTestSupport.waitForRow(list, "Number", "97", true);
			PosTestSupport.waitForRow(list, "Number", "1", true);
			// The read-only check is that no button captioned "Dodaj" exists anywhere in the
			// window.
			assertFalse(PosTestSupport.all(list.getContentPane()).stream()
					.anyMatch(c -> c instanceof AbstractButton && "Dodaj".equals(((AbstractButton) c).getText())));
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void cashDeskGroupsAreListedWithTheInactiveOnes() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Kasy", "Wykaz grup kas");
		try {
			int row = PosTestSupport.waitForRow(list, "Name", "Grupa testowa", true);
			// The group was inserted with IsActive 0, so finding it shows that inactive groups are
			// listed too.
			assertEquals("0", PosTestSupport.cell(list, row, "IsActive"));
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void printerDeviceIsAddedAndRemoved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Kasy", "Urządzenia");
		try {
			PosTestSupport.addRow(list, Map.of("Name", "Drukarka testowa"));
			int row = PosTestSupport.waitForRow(list, "Name", "Drukarka testowa", true);
			// Only the name is filled in, so this Kind and Profile are the values the list stores
			// by itself.
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM PrinterDevice WHERE Name = 'Drukarka testowa'"
					+ " AND Kind = 'PosPrinter' AND Profile = 0"));

			PosTestSupport.deleteRow(list, row);
			// The count is retried until it reaches zero rather than checked once right after
			// deleteRow.
			PosTestSupport.waitUntil(
					() -> PosTestSupport.count("SELECT count(*) FROM PrinterDevice WHERE Name = 'Drukarka testowa'") == 0);
		} finally {
			PosTestSupport.closeList(list);
		}
	}
}
