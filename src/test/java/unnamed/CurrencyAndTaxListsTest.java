/*
 * Drives the list windows of the Wykazy menu on one shared manager frame, started with
 * DataFormat=Pcm72. Each test edits rows through the support helpers and checks the result with
 * SQL counts. cleanup() is a single SQL string run before the start, followed by the BONT
 * payment-form insert, and again after all tests, so every run begins and ends with the same data.
 * Each test closes its window in finally, so a failed assertion does not leave a window open for
 * the next test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.swing.AbstractButton;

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
		// The BONT payment form is inserted directly because that list offers no adding. The
		// cleanup just before it removes any copy left by an earlier run.
		PosTestSupport.execute(url, cleanup() + "INSERT INTO PaymentForm (Code, Name) VALUES ('BONT', 'Bon towarowy');");
		frame = PosTestSupport.startAsManager("DataFormat=Pcm72");
	}

	@AfterAll
	static void restore() throws Exception {
		PosTestSupport.execute(url, cleanup());
	}

	private static String cleanup() {
		// Makes PLN the only default again, undoing the switch to CHF that
		// currencyIsAddedAndMadeTheDefault makes.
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
			// The true flag waits for the row to be present and returns its index, which the row
			// change below needs.
			int row = PosTestSupport.waitForRow(list, "Code", "CHF", true);
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Currency WHERE Code = 'CHF' AND IsDefault = 0"));

			PosTestSupport.changeRow(list, row, Map.of("IsDefault", "1"));
			CurrencyRepository currencies = (CurrencyRepository) AppFlags.getDatabase().getCurrencies();
			// The new default is polled for, because it reaches the repository after the window's
			// change rather than at once.
			PosTestSupport.waitUntil(() -> "CHF".equals(currencies.getDefaultCurrencyCode()));
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Currency WHERE Code = 'CHF' AND IsDefault = 1"));
			// There is exactly one default in the whole table: making CHF the default also cleared
			// PLN's flag.
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Currency WHERE IsDefault = 1"));
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void currencyWithoutCodeIsRefused() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz walut");
		try {
			PosTestSupport.addRow(list, Map.of("Name", "Bez kodu", "IsDefault", "0"));
			// The save without a code is refused with this message. The count then proves nothing
			// reached the table.
			PosTestSupport.answerMessage("Błąd podczas zapisu waluty");
			assertEquals(0, PosTestSupport.count("SELECT count(*) FROM Currency WHERE Name = 'Bez kodu'"));
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void paymentFormsAreListedReadOnly() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz form płatności");
		try {
			int row = PosTestSupport.waitForRow(list, "Code", "BONT", true);
			assertEquals("Bon towarowy", PosTestSupport.cell(list, row, "Name"));
			// GOT is expected among the payment forms already in the database, beside the BONT row
			// inserted at start.
			assertTrue(PosTestSupport.waitForRow(list, "Code", "GOT", true) >= 0);
			// The list counts as read-only when no button labelled Dodaj exists anywhere in the
			// window's content pane.
			assertFalse(PosTestSupport.all(list.getContentPane()).stream()
					.anyMatch(c -> c instanceof AbstractButton && "Dodaj".equals(((AbstractButton) c).getText())));
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void vatRateIsAddedAndRemoved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz stawek VAT");
		try {
			PosTestSupport.addRow(list, Map.of("Value", "4.44", "Symbol", "E", "IsTaxFree", "0"));
			int row = PosTestSupport.waitForRow(list, "Value", "4.44", true);
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM VatRate WHERE Value = 4.44 AND Symbol = 'E'"
					+ " AND IsTaxFree = 0"));

			PosTestSupport.deleteRow(list, row);
			// The deletion is polled until the table no longer holds the 4.44 rate.
			PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT count(*) FROM VatRate WHERE Value = 4.44") == 0);
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void measureUnitIsAddedAndRemoved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz jednostek miary");
		try {
			PosTestSupport.addRow(list, Map.of("Name", "karton"));
			int row = PosTestSupport.waitForRow(list, "Name", "karton", true);
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM UnitName WHERE Name = 'karton'"));

			PosTestSupport.deleteRow(list, row);
			PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT count(*) FROM UnitName WHERE Name = 'karton'") == 0);
		} finally {
			PosTestSupport.closeList(list);
		}
	}
}
