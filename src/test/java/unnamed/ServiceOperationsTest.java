/*
 * Checks the menu action that marks documents for export again. Setup adds station 95 and gives
 * both station 1 and station 95 a sent receipt and a sent pay-in. It then starts as manager with
 * single premium database mode and document export on. The test expects no sent documents left on
 * station 1 and both of station 95's still sent.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Kontrola › Operacje serwisowe › Ponowny eksport dokumentów, shown on a single premium database
 * with the document export on: the station's documents, sent before, are marked for export again;
 * another station's stay as they were.
 */
class ServiceOperationsTest {

	/**
	 * Both stations are written as subqueries on their Number, so the ids are never read in Java.
	 */
	private static final String STATION = "(SELECT PosId FROM Pos WHERE Number = 1)";
	private static final String OTHER = "(SELECT PosId FROM Pos WHERE Number = 95)";
	private static String url;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		PosTestSupport.execute(url, "INSERT INTO Pos (Number) VALUES (95)");
		for (String pos : new String[] { STATION, OTHER }) {
			PosTestSupport.execute(url, "INSERT INTO Receipt (PosId, Type, DocNr, TotalBrutto, IsSent) VALUES (" + pos + ", "
					+ OperationMode.RECEIPT.getTypeCode() + ", 'P95/1', 9.95, 1), (" + pos + ", " + OperationMode.PAY_IN.getTypeCode()
					+ ", 'KP95/1', 9.95, 1)");
		}
		frame = PosTestSupport.startAsManager("[Pos]ServerMode=PREMIUM_SINGLEDB", "[ExchangeEngine]DocumentExport=true");
	}

	@AfterAll
	static void stop() throws Exception {
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		// Deleting by the two document numbers removes both stations' rows before station 95
		// itself.
		PosTestSupport.execute(url, "DELETE FROM Receipt WHERE DocNr IN ('P95/1', 'KP95/1')");
		PosTestSupport.execute(url, "DELETE FROM Pos WHERE Number = 95");
	}

	@Test
	void reexportMarksTheStationsDocuments() throws Exception {
		PosTestSupport.clickMenu(frame, "Kontrola", "Operacje serwisowe", "Ponowny eksport dokumentów");
		PosTestSupport.answerMessage("oznaczono do ponownego eksportu");
		// The count covers every station 1 receipt, including any from before the test.
		assertEquals(0, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE PosId = " + STATION + " AND IsSent = 1"));
		assertEquals(2, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE PosId = " + OTHER + " AND IsSent = 1"));
	}
}
