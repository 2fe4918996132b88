/*
 * Shares one manager session, started with Warehouse=true, across all tests. The same cleanup SQL
 * runs before the start and after the last test. It leaves ShopInfo with a single non-company row
 * named Sklep and removes the comment texts and settings of the pay-in and waste kinds. The shop
 * and company tests edit row 0 of a list window and count matching ShopInfo rows. The comment
 * tests set the dialog's text area and check box, save with Zapisz and check DocumentText and
 * DocumentSetting. One of them then reopens the dialog to see the saved values.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Konfiguracja › Edycja danych sklepowych and Dane firmy: the shop's and the company's data changed
 * in their list window and saved into table ShopInfo; Listy komentarzy (started with [Modules]
 * Warehouse, which adds the warehouse kinds): the comments of a kind and whether one is obligatory,
 * saved into DocumentText and DocumentSetting and read back on the next opening.
 */
class ShopAndCommentsTest {

	static String url;
	static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Runs before the program starts, so the session reads the reset data.
		PosTestSupport.execute(url, cleanup());
		frame = PosTestSupport.startAsManager("Warehouse=true");
	}

	@AfterAll
	static void restore() throws Exception {
		PosTestSupport.execute(url, cleanup());
	}

	private static String cleanup() {
		// Type codes come from the enum, so the deletions hit the same Type values the dialogs
		// write.
		int payIn = OperationMode.PAY_IN.getTypeCode();
		int waste = OperationMode.WASTE.getTypeCode();
		// One string of four statements handed to a single execute call. The reset gives exactly
		// one shop row with IsCompany = 0.
		return "DELETE FROM ShopInfo;"
				+ "INSERT INTO ShopInfo (IsCompany, Name, Address, Nip) VALUES (0, 'Sklep', '', '');"
				+ "DELETE FROM DocumentText WHERE Type IN (" + payIn + ", " + waste + ");"
				+ "DELETE FROM DocumentSetting WHERE Type IN (" + payIn + ", " + waste + ");";
	}

	@Test
	void shopDataIsChangedAndSaved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Konfiguracja", "Edycja danych sklepowych");
		try {
			// Depends on the name inserted by cleanup.
			assertEquals("Sklep", PosTestSupport.cell(list, 0, "Name"));
			PosTestSupport.changeRow(list, 0, Map.of("Name", "Sklep testowy", "Address", "ul. Testowa 1", "Nip", "5260001246"));
			// Waits until the list shows the new name before querying, so the save has finished.
			PosTestSupport.waitForRow(list, "Name", "Sklep testowy", true);
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ShopInfo WHERE IsCompany = 0 AND Name = 'Sklep testowy'"
					+ " AND Address = 'ul. Testowa 1' AND Nip = '5260001246'"));
			// Still exactly one shop row: the edit updated the row and did not add one.
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ShopInfo WHERE IsCompany = 0"));
		} finally {
			// Closed even when an assertion fails, so the next test does not find a stray list
			// window.
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void companyDataIsChangedAndSaved() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Konfiguracja", "Dane firmy");
		try {
			PosTestSupport.changeRow(list, 0, Map.of("Name", "Firma testowa", "Nip", "7740001454"));
			PosTestSupport.waitForRow(list, "Name", "Firma testowa", true);
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ShopInfo WHERE IsCompany = 1 AND Name = 'Firma testowa'"
					+ " AND Nip = '7740001454'"));
			// Saving the company row must leave the single shop row as it was.
			assertEquals(1, PosTestSupport.count("SELECT count(*) FROM ShopInfo WHERE IsCompany = 0"));
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void payInCommentsAreSavedAndReadBack() throws Exception {
		int type = OperationMode.PAY_IN.getTypeCode();
		CommentListDialog dialog = openComments("Wpłaty");
		// Two lines, each ending in a newline, with the obligatory flag on.
		fill(dialog, "Wpłata do kasy\nZasilenie kasy\n", true);
		// Polls because the database write can finish after the dialog has gone.
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT count(*) FROM DocumentSetting WHERE Type = " + type
				+ " AND CommentObligatory = 1") == 1);
		// Each typed line becomes its own row, with Ordinal 1 and 2 in the order typed.
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM DocumentText WHERE Type = " + type
				+ " AND Ordinal = 1 AND Text = 'Wpłata do kasy'"));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM DocumentText WHERE Type = " + type
				+ " AND Ordinal = 2 AND Text = 'Zasilenie kasy'"));

		CommentListDialog again = openComments("Wpłaty");
		// The reopened dialog rebuilds the text with a newline after each line, equal to what was
		// typed.
		assertEquals("Wpłata do kasy\nZasilenie kasy\n", component(again, JTextArea.class).getText());
		assertTrue(component(again, JCheckBox.class).isSelected());
		SwingUtilities.invokeLater(() -> PosTestSupport.click(again, "Anuluj"));
		PosTestSupport.waitUntil(() -> !again.isShowing());
	}

	@Test
	void wasteCommentsOfTheWarehouseAreSaved() throws Exception {
		int type = OperationMode.WASTE.getTypeCode();
		CommentListDialog dialog = openComments("Strata");
		// Saved with the flag off; the check below needs the setting row written with
		// CommentObligatory = 0, not left out.
		fill(dialog, "Towar uszkodzony", false);
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT count(*) FROM DocumentText WHERE Type = " + type
				+ " AND Text = 'Towar uszkodzony'") == 1);
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM DocumentSetting WHERE Type = " + type
				+ " AND CommentObligatory = 0"));
	}

	private static CommentListDialog openComments(String item) throws Exception {
		PosTestSupport.clickMenu(frame, "Konfiguracja", "Listy komentarzy", item);
		// Any CommentListDialog matches, so each dialog must be closed before the next is opened.
		return PosTestSupport.waitForWindow(CommentListDialog.class, w -> true);
	}

	/**
	 * Types the comments and sets the flag in the comment list, and saves it (Zapisz).
	 */
	private static void fill(CommentListDialog dialog, String texts, boolean obligatory) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			component(dialog, JTextArea.class).setText(texts);
			component(dialog, JCheckBox.class).setSelected(obligatory);
		});
		// Queued without waiting; the wait below ends when the dialog hides after saving.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog, "Zapisz"));
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
	}

	private static <T extends Component> T component(CommentListDialog dialog, Class<T> type) {
		// Takes the first match in component order; when there is none, get() throws
		// NoSuchElementException and the test errors.
		return type.cast(PosTestSupport.all(dialog.getContentPane()).stream().filter(type::isInstance).findFirst().get());
	}
}
