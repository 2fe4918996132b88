/*
 * Creates a second PostgreSQL database as a template copy of the test database and starts the
 * application as manager, with the [ExchangeDatabase] settings pointing at that copy. Each test
 * first changes rows on the remote side, then drives the menu item or the reload button and
 * answers the dialogs that follow. Finally it checks the local rows. Both tests restore the local
 * data in finally blocks. dropTheRemoteDatabase removes the added cashier button and the copy.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The exchange with a remote database ([ExchangeDatabase], here a copy of the test database):
 * Konfiguracja › Wykonaj pełną synchronizację... brings a product and a customer changed there,
 * and a product added there, into the local database, and fails on a remote product the local
 * table cannot take, its catalogues rolled back; the button SpecBtn_ForceReloadInventories
 * reloads the stock from the remote database and records the exchange time in the parameter
 * store.
 */
class ExchangeSynchronizationTest {

	private static final String MENU = "Wykonaj pełną synchronizację danych pomiędzy bazą zdalną a lokalną";
	private static String url;
	private static String remoteUrl;
	private static String serverUrl;
	private static String remoteName;
	private static MainAppFrame frame;

	@BeforeAll
	static void startWithARemoteCopyOfTheDatabase() throws Exception {
		url = PosTestSupport.databaseUrl();
		URI db = URI.create(url.substring("jdbc:".length()));
		// Following that example, the remote name is pos_remote, and the replacements below give
		// .../postgres?user=u and .../pos_remote?user=u; they only match when the database path is
		// followed by "?".
		remoteName = db.getPath().substring(1) + "_remote";
		serverUrl = url.replace(db.getPath() + "?", "/postgres?");
		remoteUrl = url.replace(db.getPath() + "?", "/" + remoteName + "?");
		// FORCE ends any open sessions on a copy left by an earlier run. The copy is made before
		// the application starts, because PostgreSQL refuses a template that other sessions are
		// connected to.
		PosTestSupport.execute(serverUrl, "DROP DATABASE IF EXISTS " + remoteName + " WITH (FORCE)");
		PosTestSupport.execute(serverUrl, "CREATE DATABASE " + remoteName + " TEMPLATE " + db.getPath().substring(1));
		// The button is inserted before startup so that the manager's button panel includes it.
		PosTestSupport.execute(url, "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code)"
				+ " VALUES ('Kierownik', 1, 1, 'Przeładuj stany', 'SpecBtn_ForceReloadInventories')");
		// User is the query with "user=" removed, so the URL's query must hold only the user
		// parameter; the password is left empty.
		frame = PosTestSupport.startAsManager("ServerMode=PCM72_DBSYNCH", "[ExchangeDatabase]Host=localhost",
				"[ExchangeDatabase]Port=" + db.getPort(), "[ExchangeDatabase]Name=" + remoteName,
				"[ExchangeDatabase]User=" + db.getQuery().replace("user=", ""), "[ExchangeDatabase]Password=");
	}

	@AfterAll
	static void dropTheRemoteDatabase() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kierownik'");
		PosTestSupport.execute(serverUrl, "DROP DATABASE IF EXISTS " + remoteName + " WITH (FORCE)");
	}

	@Test
	void fullSynchronizationBringsTheRemoteChanges() throws Exception {
		// A single execute runs all four statements. The barcode goes to the newest product
		// through MAX(ProductId), and the customer's LastUpdate is changed along with its name.
		PosTestSupport.execute(remoteUrl, "UPDATE Product SET Name = 'Woda zdalna', Price1 = 9.99 WHERE ProductId = 1;"
				+ " INSERT INTO Product (Name, UnitNameId, VatRateId, Price1) VALUES ('Sok zdalny', 1, 1, 4.50);"
				+ " INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT '5909990000011', MAX(ProductId), 1 FROM Product;"
				+ " UPDATE Customer SET Name = 'Firma Zdalna', LastUpdate = getdate() WHERE Nip = '5260001246'");
		try {
			PosTestSupport.clickMenu(frame, "Konfiguracja", MENU);
			PosTestSupport.answer(JOptionPane.YES_OPTION);
			PosTestSupport.answerMessage("Dane zostały zsynchronizowane");

			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Product WHERE ProductId = 1 AND Name = 'Woda zdalna' AND Price1 = 9.99"));
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Product p JOIN Barcode b ON b.ProductId = p.ProductId"
					+ " WHERE p.Name = 'Sok zdalny' AND b.Code = '5909990000011'"));
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Customer WHERE Nip = '5260001246' AND Name = 'Firma Zdalna'"));

			// The VatRate change is made together with a Product column that the local table
			// lacks, so the sync is expected to fail and the check below expects the local symbol
			// to stay 'A'.
			PosTestSupport.execute(remoteUrl, "UPDATE VatRate SET Symbol = 'B' WHERE VatRateId = 1;"
					+ " ALTER TABLE Product ADD COLUMN RemoteOnly integer");
			PosTestSupport.clickMenu(frame, "Konfiguracja", MENU);
			PosTestSupport.answer(JOptionPane.YES_OPTION);
			PosTestSupport.answerMessage("Nie udało się zsynchronizować danych");
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM VatRate WHERE VatRateId = 1 AND Symbol = 'A'"));
		} finally {
			// The extra column is dropped even when a check fails, so the copy matches the local
			// schema again; the local product and customer go back to their seeded values.
			PosTestSupport.execute(remoteUrl, "ALTER TABLE Product DROP COLUMN IF EXISTS RemoteOnly");
			PosTestSupport.execute(url, "UPDATE Product SET Name = 'Woda mineralna 0,5 l', Price1 = 2.50 WHERE ProductId = 1;"
					+ " DELETE FROM Product WHERE Name = 'Sok zdalny';"
					+ " UPDATE Customer SET Name = 'Firma Testowa Sp. z o.o.' WHERE Nip = '5260001246'");
		}
	}

	@Test
	void forcedReloadTakesTheRemoteStockAndRecordsTheTime() throws Exception {
		// The local stock is copied to a side table first and restored from it in finally.
		PosTestSupport.execute(url, "CREATE TABLE StockBeforeReload AS SELECT * FROM Stock");
		try {
			PosTestSupport.execute(remoteUrl, "DELETE FROM Stock; INSERT INTO Stock (ProductId, Quantity) VALUES (1, 42), (2, 7)");
			PosTestSupport.execute(url, "DELETE FROM Stock; INSERT INTO Stock (ProductId, Quantity) VALUES (1, 3)");
			// Waits until the button is actually shown on the manager's panel before clicking it.
			PosTestSupport.waitUntil(() -> PosTestSupport.all(frame.getContentPane()).stream()
					.anyMatch(c -> c instanceof AbstractButton && "Przeładuj stany".equals(((AbstractButton) c).getText()) && c.isShowing()));
			// invokeLater returns at once, so the test thread is not held while the click's
			// confirmation dialog is open, and it can answer that dialog itself.
			SwingUtilities.invokeLater(() -> PosTestSupport.click(frame.getContentPane(), "Przeładuj stany"));
			PosTestSupport.answer(JOptionPane.YES_OPTION);
			PosTestSupport.answerMessage("Inwentaryzacje zostaną wczytane ponownie");

			// count is used here to read a single numeric value, the remote quantity that replaced
			// the local 3.
			assertEquals(42, PosTestSupport.count("SELECT Quantity FROM Stock WHERE ProductId = 1"));
			assertEquals(7, PosTestSupport.count("SELECT Quantity FROM Stock WHERE ProductId = 2"));
			// The stored time must equal Clock.of(1L) formatted down to milliseconds, with an
			// empty scope.
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Parameter WHERE Section = 'DataExchangeProperties'"
					+ " AND Name = 'czasModWebRule' AND Scope = '' AND Value = '" + Clock.of(1L).format("yyyy-MM-dd HH:mm:ss.SSS") + "'"));
		} finally {
			// Restores the stock from the snapshot, drops the snapshot table and removes the whole
			// DataExchangeProperties section.
			PosTestSupport.execute(url, "DELETE FROM Stock; INSERT INTO Stock SELECT * FROM StockBeforeReload; DROP TABLE StockBeforeReload;"
					+ " DELETE FROM Parameter WHERE Section = 'DataExchangeProperties'");
		}
	}
}
