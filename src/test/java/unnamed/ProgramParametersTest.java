/*
 * Seeds two test parameters, one in section Testy and one in _pcm, after removing what earlier
 * runs left, and starts the program once for all tests. Each test opens a window from the
 * Konfiguracja menu and drives its edit dialog through fill. It then polls the database with
 * waitUntil, or compares counts taken before and after. The numbering tests go through
 * openNumbering, editCounter and closeNumbering in that order, with the close in finally. restore
 * removes the test rows and this year's receipt counter at the end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Konfiguracja › Parametry programu changes a parameter of the program, Parametry importowane z
 * PC-Market one imported from the back office (section _pcm), both through the parameter gateway;
 * Numeracja dokumentów sets the counter of the receipts of this year. A parameter without a name
 * and a counter that is not a number are refused and nothing is saved.
 */
class ProgramParametersTest {

	static String url;
	static MainAppFrame frame;
	/**
	 * Read once when the class loads; every counter query and the cleanup use this year.
	 */
	static int year = java.time.Year.now().getValue();

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Cleanup runs before the insert, so rows left by an interrupted run don't duplicate the
		// seeds.
		PosTestSupport.execute(url, cleanup() + "INSERT INTO Parameter (Section, Name, Value) VALUES"
				+ " ('Testy', 'ParametrTestowy', 'stary'), ('_pcm', 'pcmparTestowy', '0');");
		frame = PosTestSupport.startAsManager();
	}

	@AfterAll
	static void restore() throws Exception {
		PosTestSupport.execute(url, cleanup());
	}

	private static String cleanup() {
		// LIKE '%Testowy' matches both seeded names, ParametrTestowy and pcmparTestowy.
		return "DELETE FROM Parameter WHERE Section IN ('Testy', '_pcm') AND Name LIKE '%Testowy';"
				+ "DELETE FROM ReceiptCounter WHERE Type = 1 AND Year = " + year + ";";
	}

	@Test
	void programParameterIsChanged() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Konfiguracja", "Parametry programu");
		try {
			int row = PosTestSupport.waitForRow(list, "Name", "ParametrTestowy", true);
			PosTestSupport.changeRow(list, row, Map.of("Value", "nowy"));
			// The save is checked by polling, since the edit may reach the database after the
			// dialog closes.
			PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT count(*) FROM Parameter WHERE Section = 'Testy'"
					+ " AND Name = 'ParametrTestowy' AND Value = 'nowy'") == 1);
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void importedParameterIsChanged() throws Exception {
		RecordListWindow list = PosTestSupport.openList(frame, "Konfiguracja", "Parametry importowane z PC-Market");
		try {
			int row = PosTestSupport.waitForRow(list, "Name", "pcmparTestowy", true);
			// The false call concerns the Testy parameter, waiting for it not to appear in the
			// imported list, which holds section _pcm.
			PosTestSupport.waitForRow(list, "Name", "ParametrTestowy", false);
			PosTestSupport.changeRow(list, row, Map.of("Value", "1"));
			PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT count(*) FROM Parameter WHERE Section = '_pcm'"
					+ " AND Name = 'pcmparTestowy' AND Value = '1'") == 1);
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void receiptCounterIsSet() throws Exception {
		JDialog window = openNumbering();
		try {
			editCounter(window, "RECEIPT", "41");
			PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT count(*) FROM ReceiptCounter WHERE Type = 1"
					+ " AND Year = " + year + " AND Value = 41") == 1);
		} finally {
			closeNumbering(window);
		}
	}

	@Test
	void parameterWithoutNameIsRefused() throws Exception {
		// Counts all parameters, so any row saved by the refused edit would show in the comparison
		// below.
		int before = PosTestSupport.count("SELECT count(*) FROM Parameter");
		RecordListWindow list = PosTestSupport.openList(frame, "Konfiguracja", "Parametry programu");
		try {
			// invokeLater lets the test thread go on to wait for the edit dialog; with
			// invokeAndWait, a modal dialog opened by the click would keep the call from returning
			// until the dialog closed.
			SwingUtilities.invokeLater(() -> PosTestSupport.click(list, "Dodaj"));
			// No Name is given, so that field stays empty when the dialog is confirmed.
			fill(waitForEditDialog(list), Map.of("Section", "Testy", "Value", "bez nazwy"));
			assertTrue(PosTestSupport.answerMessage("Błąd podczas zapisu parametru").contains("zapisu parametru"));
			assertEquals(before, PosTestSupport.count("SELECT count(*) FROM Parameter"));
		} finally {
			PosTestSupport.closeList(list);
		}
	}

	@Test
	void counterThatIsNotANumberIsRefused() throws Exception {
		// COALESCE gives -1 when this year has no receipt counter row, so the before and after
		// values still compare without a row.
		String counter = "SELECT COALESCE(SUM(Value), -1) FROM ReceiptCounter WHERE Type = 1 AND Year = " + year;
		int before = PosTestSupport.count(counter);
		JDialog window = openNumbering();
		try {
			editCounter(window, "RECEIPT", "abc");
			// The error message is picked by the text Value and must quote the refused input abc.
			assertTrue(PosTestSupport.answerMessage("Value").contains("abc"));
			assertEquals(before, PosTestSupport.count(counter));
		} finally {
			closeNumbering(window);
		}
	}

	// --- the numbering window: the list window's content in the main window's dialog window

	private static JDialog openNumbering() throws Exception {
		PosTestSupport.clickMenu(frame, "Konfiguracja", "Numeracja dokumentów");
		return PosTestSupport.waitForWindow(DialogWindow.class, w -> "Numeracja dokumentów".equals(w.getTitle()));
	}

	private static void closeNumbering(JDialog window) throws Exception {
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window.getContentPane(), "Zamknij"));
		PosTestSupport.waitUntil(() -> !window.isShowing());
	}

	/**
	 * Changes the value of the counter of the kind through Zmień.
	 */
	private static void editCounter(JDialog window, String kind, String value) throws Exception {
		JTable table = (JTable) PosTestSupport.all(window.getContentPane()).stream().filter(c -> c instanceof JTable)
				.findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			// Selects the row whose first column reads as the kind. If several match, the last one
			// stays selected; with none, the selection is left as it was.
			for (int row = 0; row < table.getRowCount(); row++) {
				if (kind.equals(String.valueOf(table.getValueAt(row, 0)))) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window.getContentPane(), "Zmień"));
		fill(waitForEditDialog(window), Map.of("Value", value));
	}

	private static JDialog waitForEditDialog(JDialog window) throws InterruptedException {
		// The edit dialog is any other JDialog holding both an option pane and a text field, which
		// keeps the numbering window itself from matching.
		return PosTestSupport.waitForWindow(JDialog.class, d -> d != window
				&& PosTestSupport.all(d.getContentPane()).stream().anyMatch(c -> c instanceof JOptionPane)
				&& PosTestSupport.all(d.getContentPane()).stream().anyMatch(c -> c instanceof JTextField));
	}

	/**
	 * Types the values into the fields of their labels and confirms the edit dialog.
	 */
	private static void fill(JDialog edit, Map<String, String> values) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<Component> fields = PosTestSupport.all(edit.getContentPane());
			// Each label whose text is a key fills the first text field after it in component
			// order; keys with no matching label are ignored.
			for (int i = 0; i < fields.size(); i++) {
				if (fields.get(i) instanceof JLabel && values.containsKey(((JLabel) fields.get(i)).getText())) {
					for (int j = i + 1; j < fields.size(); j++) {
						if (fields.get(j) instanceof JTextField) {
							((JTextField) fields.get(j)).setText(values.get(((JLabel) fields.get(i)).getText()));
							break;
						}
					}
				}
			}
			// Setting OK on the option pane confirms the dialog; the wait that follows holds until
			// the dialog is hidden.
			fields.stream().filter(c -> c instanceof JOptionPane).findFirst()
					.ifPresent(c -> ((JOptionPane) c).setValue(JOptionPane.OK_OPTION));
		});
		PosTestSupport.waitUntil(() -> !edit.isShowing());
	}
}
