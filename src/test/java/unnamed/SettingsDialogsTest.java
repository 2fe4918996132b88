/*
 * Drives the Konfiguracja dialogs through the real Swing UI of a manager session that is started
 * with a pos.ini setting line. Each test opens a dialog from the menu, changes its control on the
 * event thread and closes it with Zapisz. It then checks the stored value and opens the dialog
 * again to see that value shown. open waits for the newest DialogWindow and close waits until the
 * window is hidden, so each dialog must be closed before the next is opened. The CEIDG test checks
 * the Parameter table for three non-empty rows, none of which holds the typed text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Konfiguracja › automatic update, gastronomy and CEIDG settings: a value saved through the dialog
 * is in pos.ini (the CEIDG tokens encrypted in table Parameter) and shown again on the next opening.
 */
class SettingsDialogsTest {

	/**
	 * First menu level shared by every dialog these tests open; each label is the item under it.
	 */
	private static final String MENU = "Konfiguracja";

	@Test
	void autoUpdateSettingIsSavedToPosIniAndReadBack() throws Exception {
		// Starts with the option off so that a selected box after saving can only come from the
		// save.
		MainAppFrame frame = PosTestSupport.startAsManager("CloseAppAfterDownload=false");
		String label = "Konfiguracja automatycznej aktualizacji";

		DialogWindow window = open(frame, label);
		JCheckBox field = only(window, JCheckBox.class);
		assertFalse(field.isSelected());
		// Changed on the event dispatch thread, and the call waits, so the box is set before
		// Zapisz is clicked.
		SwingUtilities.invokeAndWait(() -> field.setSelected(true));
		close(window, "Zapisz");
		// A fresh reader over the file sees only what is on disk; the default false makes a
		// missing key fail the assertion.
		assertTrue(settingsFile().getBoolean("SoftwareUpdate", "CloseAppAfterDownload", false));

		window = open(frame, label);
		assertTrue(only(window, JCheckBox.class).isSelected());
		close(window, "Anuluj");
	}

	@Test
	void gastronomyShiftModeIsSavedToPosIniAndReadBack() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager("ShiftMode=NO");
		String label = "Konfiguracja usług gastronomicznych";

		DialogWindow window = open(frame, label);
		JComboBox<?> field = only(window, JComboBox.class);
		assertEquals(PrintOption.NO, field.getSelectedItem());
		SwingUtilities.invokeAndWait(() -> field.setSelectedItem(PrintOption.ASK));
		close(window, "Zapisz");
		assertEquals("ASK", settingsFile().getString("Gastro", "ShiftMode", ""));
		// Checks the in-memory setting too, so the running application sees the new mode without a
		// restart.
		assertEquals(PrintOption.ASK, AppSettings.getInstance().getGastroShiftMode());

		window = open(frame, label);
		assertEquals(PrintOption.ASK, only(window, JComboBox.class).getSelectedItem());
		close(window, "Anuluj");
	}

	@Test
	void gastronomyDialogOpensOnAShiftModeThatNamesNoOption() throws Exception {
		// The value differs from the constant name ASK only in case; the assertion expects the
		// dialog to fall back to NO.
		MainAppFrame frame = PosTestSupport.startAsManager("ShiftMode=ask");

		DialogWindow window = open(frame, "Konfiguracja usług gastronomicznych");
		assertEquals(PrintOption.NO, only(window, JComboBox.class).getSelectedItem());
		close(window, "Anuluj");
	}

	@Test
	void ceidgTokensAreStoredEncryptedAndShownDecrypted() throws Exception {
		// Clears earlier tokens so the dialog opens empty and the counts below can only see this
		// save.
		PosTestSupport.execute(PosTestSupport.databaseUrl(), "DELETE FROM Parameter WHERE Section = 'CustomerImport'");
		MainAppFrame frame = PosTestSupport.startAsManager();
		String label = "Konfiguracja CEIDG";

		DialogWindow window = open(frame, label);
		List<JTextField> fields = fields(window);
		// The three fields are taken by position: CEIDG token, CEIDG HD token, GUS key, matching
		// the texts set below.
		assertEquals(3, fields.size());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("ceidg-123");
			fields.get(1).setText("ceidg-hd-456");
			fields.get(2).setText("gus-789");
		});
		close(window, "Zapisz");
		// Three non-empty rows under the three names prove each field was saved.
		assertEquals(3, PosTestSupport.count("SELECT count(*) FROM Parameter WHERE Section = 'CustomerImport'"
				+ " AND Name IN ('CEIDG_Token', 'CEIDG_HD_Token', 'GUS_UserKey') AND Value <> ''"));
		// No row holds the typed text, so the values were stored in another form.
		assertEquals(0, PosTestSupport.count("SELECT count(*) FROM Parameter WHERE Section = 'CustomerImport'"
				+ " AND Value IN ('ceidg-123', 'ceidg-hd-456', 'gus-789')"));

		DialogWindow reopened = open(frame, label);
		// Waits for the last field to be filled before reading the other two, since the values may
		// appear after the window opens.
		PosTestSupport.waitUntil(() -> "gus-789".equals(fields(reopened).get(2).getText()));
		assertEquals("ceidg-123", fields(reopened).get(0).getText());
		assertEquals("ceidg-hd-456", fields(reopened).get(1).getText());
		close(reopened, "Anuluj");
	}

	private static DialogWindow open(MainAppFrame frame, String label) throws Exception {
		PosTestSupport.clickMenu(frame, MENU, label);
		// The predicate accepts any DialogWindow, which is why every test closes its dialog before
		// opening another.
		return PosTestSupport.waitForWindow(DialogWindow.class, w -> true);
	}

	private static void close(DialogWindow window, String button) throws Exception {
		// The click is queued without waiting, and the condition below is what marks the end of
		// the close.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window, button));
		PosTestSupport.waitUntil(() -> !window.isShowing());
	}

	private static <T> T only(DialogWindow window, Class<T> type) {
		List<T> found = PosTestSupport.all(window.getContentPane()).stream().filter(type::isInstance).map(type::cast)
				.collect(Collectors.toList());
		// Fails the test when the dialog has none or several controls of the type, so a layout
		// change is caught.
		assertEquals(1, found.size());
		return found.get(0);
	}

	private static List<JTextField> fields(DialogWindow window) {
		// Keeps the order in which PosTestSupport.all walks the content pane; the CEIDG test
		// relies on it.
		return PosTestSupport.all(window.getContentPane()).stream().filter(c -> c instanceof JTextField)
				.map(c -> (JTextField) c).collect(Collectors.toList());
	}

	/** The settings file as it is on disk now. */
	private static ConnectionControl settingsFile() throws Exception {
		return new ConnectionControl(new File(AppFlags.getPaths().getHomeDir(), "pos.ini"));
	}
}
