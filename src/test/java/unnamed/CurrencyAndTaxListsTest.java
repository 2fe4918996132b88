package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Wykazy › Wykaz walut, Wykaz form płatności, Wykaz stawek VAT and Wykaz jednostek miary, each
 * from its menu item with the manager logged in and the master data in the PCM72 format (the lists
 * editable): a currency added and made the default (the only one), the payment forms listed
 * read-only, a VAT rate and a measure unit added and removed; a currency without a code is refused
 * with the code's message.
 */
class CurrencyAndTaxListsTest {

	static String url;
	static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		PosTestSupport.execute(url, cleanup() + "INSERT INTO PaymentForm (Code, Name) VALUES ('BONT', 'Bon towarowy');");
		frame = PosTestSupport.startAsManager("DataFormat=Pcm72");
	}

	@AfterAll
	static void restore() throws Exception {
		PosTestSupport.execute(url, cleanup());
	}

	private static String cleanup() {
		return "DELETE FROM Currency WHERE Code = 'CHF' OR Name = 'Bez kodu';"
				+ "UPDATE Currency SET IsDefault = CASE WHEN Code = 'PLN' THEN 1 ELSE 0 END;"
				+ "DELETE FROM PaymentForm WHERE Code = 'BONT';"
				+ "DELETE FROM VatRate WHERE Value = 4.44;"
				+ "DELETE FROM UnitName WHERE Name = 'karton';";
	}

	@Test
	void currencyIsAddedAndMadeTheDefault() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz walut");
		try {
			PosTestSupport.addRow(list, Map.of("Code", "CHF", "Name", "Frank szwajcarski", "IsDefault", "0"));
			int row = waitForRow(list, "Code", "CHF");
			assertEquals(1, count("SELECT count(*) FROM Currency WHERE Code = 'CHF' AND IsDefault = 0"));

			PosTestSupport.changeRow(list, row, Map.of("IsDefault", "1"));
			CurrencyRepository currencies = (CurrencyRepository) AppFlags.getDatabase().getCurrencies();
			PosTestSupport.waitUntil(() -> "CHF".equals(currencies.getDefaultCurrencyCode()));
			assertEquals(1, count("SELECT count(*) FROM Currency WHERE Code = 'CHF' AND IsDefault = 1"));
			assertEquals(1, count("SELECT count(*) FROM Currency WHERE IsDefault = 1"));
		} finally {
			close(list);
		}
	}

	@Test
	void currencyWithoutCodeIsRefused() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz walut");
		try {
			PosTestSupport.addRow(list, Map.of("Name", "Bez kodu", "IsDefault", "0"));
			PosTestSupport.answerMessage("Błąd podczas zapisu waluty");
			assertEquals(0, count("SELECT count(*) FROM Currency WHERE Name = 'Bez kodu'"));
		} finally {
			close(list);
		}
	}

	@Test
	void paymentFormsAreListedReadOnly() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz form płatności");
		try {
			int row = waitForRow(list, "Code", "BONT");
			assertEquals("Bon towarowy", PosTestSupport.cell(list, row, "Name"));
			assertTrue(waitForRow(list, "Code", "GOT") >= 0);
			assertFalse(PosTestSupport.all(list.getContentPane()).stream()
					.anyMatch(c -> c instanceof AbstractButton && "Dodaj".equals(((AbstractButton) c).getText())));
		} finally {
			close(list);
		}
	}

	@Test
	void vatRateIsAddedAndRemoved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz stawek VAT");
		try {
			PosTestSupport.addRow(list, Map.of("Value", "4.44", "Symbol", "E", "IsTaxFree", "0"));
			int row = waitForRow(list, "Value", "4.44");
			assertEquals(1, count("SELECT count(*) FROM VatRate WHERE Value = 4.44 AND Symbol = 'E' AND IsTaxFree = 0"));

			PosTestSupport.deleteRow(list, row);
			PosTestSupport.waitUntil(() -> count("SELECT count(*) FROM VatRate WHERE Value = 4.44") == 0);
		} finally {
			close(list);
		}
	}

	@Test
	void measureUnitIsAddedAndRemoved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz jednostek miary");
		try {
			PosTestSupport.addRow(list, Map.of("Name", "karton"));
			int row = waitForRow(list, "Name", "karton");
			assertEquals(1, count("SELECT count(*) FROM UnitName WHERE Name = 'karton'"));

			PosTestSupport.deleteRow(list, row);
			PosTestSupport.waitUntil(() -> count("SELECT count(*) FROM UnitName WHERE Name = 'karton'") == 0);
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
