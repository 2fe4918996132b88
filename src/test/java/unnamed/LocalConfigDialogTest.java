/*
 * Each test starts the program as a manager, opens the dialog from the menu, edits the Swing
 * fields on the event thread, closes it with a named button and then checks pos.ini. It checks the
 * file either by reading it again from disk or by comparing its raw bytes. The lookups fiscalPanel
 * and sectionField pick the newest ConfigDialog among the open windows, so they only work after
 * open has shown one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Konfiguracja › Lokalne parametry programu: the configuration dialog with its tabs; a value saved
 * is in pos.ini and shown on the next opening, Cancel leaves pos.ini as it was, the fiscal printer's
 * test reports that no printer answers on the port set; a non-numeric network port is refused (and
 * nothing of that save is kept for a later one) and
 * an out-of-range spinner value is brought back into its range.
 */
class LocalConfigDialogTest {

	/**
	 * The pos.ini section that holds the fiscal printer keys Port, Copies and LogLevel checked
	 * below.
	 */
	private static final String SECTION = "PrimaryFiscalPrinterParams";

	@Test
	void valueSavedIsInPosIniAndReadBack() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		DialogWindow window = open(frame);
		// The settings dialog is recognised by having more than ten tabs.
		assertTrue(PosTestSupport.all(window.getContentPane()).stream()
				.anyMatch(c -> c instanceof JTabbedPane && ((JTabbedPane) c).getTabCount() > 10));
		FiscalPrinterPanel panel = fiscalPanel();
		// invokeAndWait makes the edit land before the save click is queued.
		SwingUtilities.invokeAndWait(() -> panel.portNameField.setText("/dev/ttyS7"));
		close(window, "Zapisz");
		// settingsFile reads the file anew, so this checks what the save wrote to disk.
		assertEquals("/dev/ttyS7", settingsFile().getString(SECTION, "Port", ""));

		window = open(frame);
		assertEquals("/dev/ttyS7", fiscalPanel().portNameField.getText());
		close(window, "Anuluj");
	}

	@Test
	void cancelLeavesPosIniAsItWas() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		// The raw bytes are kept, so any rewrite of the file fails the test, even one with equal
		// values.
		byte[] before = Files.readAllBytes(iniFile().toPath());
		DialogWindow window = open(frame);
		FiscalPrinterPanel panel = fiscalPanel();
		SwingUtilities.invokeAndWait(() -> panel.portNameField.setText("/dev/ttyS9"));
		close(window, "Anuluj");
		assertArrayEquals(before, Files.readAllBytes(iniFile().toPath()));
	}

	@Test
	void printerTestReportsThatNoPrinterAnswers() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		DialogWindow window = open(frame);
		FiscalPrinterPanel panel = fiscalPanel();
		SwingUtilities.invokeAndWait(() -> {
			panel.primaryModeCombo.setSelectedIndex(2);
			panel.portModeCombo.setSelectedIndex(0);
			panel.portNameField.setText("/dev/ttyS5");
		});
		// invokeLater, because the click shows a message box; a modal dialog would hold an
		// invokeAndWait call until it closed. answerMessage waits for the box whose text contains
		// the phrase and returns that text.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window, "Testuj połączenie"));
		String message = PosTestSupport.answerMessage("nie odpowiada");
		// The message must name the port typed above.
		assertTrue(message.contains("/dev/ttyS5"), message);
		close(window, "Anuluj");
	}

	@Test
	void nonNumericPortIsRefusedAndNothingSaved() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		byte[] before = Files.readAllBytes(iniFile().toPath());
		DialogWindow window = open(frame);
		FiscalPrinterPanel panel = fiscalPanel();
		SwingUtilities.invokeAndWait(() -> {
			PosTestSupport.click(window, "Tak");
			panel.connectionCombo.setSelectedIndex(1);
			panel.optionalField.setText("abc");
		});
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window, "Zapisz"));
		PosTestSupport.answerMessage("Niepoprawny numer portu");
		// The dialog stays open when the save is refused.
		assertTrue(window.isShowing());
		assertArrayEquals(before, Files.readAllBytes(iniFile().toPath()));
		close(window, "Anuluj");
	}

	@Test
	void refusedSaveLeavesNoValueForTheNextSave() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		DialogWindow window = open(frame);
		FiscalPrinterPanel panel = fiscalPanel();
		JTextField scheme = sectionField("ColorScheme");
		SwingUtilities.invokeAndWait(() -> {
			scheme.setText("Ciemny");
			PosTestSupport.click(window, "Tak");
			panel.connectionCombo.setSelectedIndex(1);
			panel.optionalField.setText("abc");
		});
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window, "Zapisz"));
		PosTestSupport.answerMessage("Niepoprawny numer portu");
		close(window, "Anuluj");

		// The dialog is opened and saved with no edits, so a refused save that kept "Ciemny" would
		// write it now. The "?" default tells a missing key apart from an empty value.
		close(open(frame), "Zapisz");
		assertEquals("", settingsFile().getString("MainFrame", "ColorScheme", "?"));
	}

	@Test
	void outOfRangeSpinnerValueIsBroughtIntoRange() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		DialogWindow window = open(frame);
		FiscalPrinterPanel panel = fiscalPanel();
		SwingUtilities.invokeAndWait(() -> {
			panel.primaryModeCombo.setSelectedIndex(2);
			panel.countSpinner.setValue(100);
			panel.levelSpinner.setValue(-3);
		});
		// The spinners clamp at once: 100 becomes 64 and -3 becomes 0, and these bounds are what
		// gets saved.
		assertEquals(64, panel.countSpinner.getValue());
		assertEquals(0, panel.levelSpinner.getValue());
		close(window, "Zapisz");
		assertEquals(64, settingsFile().getInt(SECTION, "Copies", 0));
		assertEquals(0, settingsFile().getInt(SECTION, "LogLevel", -1));
	}

	private static DialogWindow open(MainAppFrame frame) throws Exception {
		PosTestSupport.clickMenu(frame, "Konfiguracja", "Lokalne parametry programu");
		return PosTestSupport.waitForWindow(DialogWindow.class, w -> PosTestSupport.all(w.getContentPane()).stream()
				.anyMatch(c -> c instanceof JTabbedPane));
	}

	/** The fiscal-printer tab of the dialog opened last. */
	private static FiscalPrinterPanel fiscalPanel() {
		// The last ConfigDialog in Window.getWindows() is taken as the one opened last.
		ConfigDialog last = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof ConfigDialog) {
				last = (ConfigDialog) w;
			}
		}
		// get() throws if the dialog has no fiscal printer panel.
		return (FiscalPrinterPanel) last.panels.stream().filter(p -> p instanceof FiscalPrinterPanel).findFirst().get();
	}

	/** The field of that key on the general tabs of the dialog opened last. */
	private static JTextField sectionField(String key) {
		ConfigDialog last = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof ConfigDialog) {
				last = (ConfigDialog) w;
			}
		}
		for (ConfigPanel p : last.panels) {
			if (p instanceof SectionPanel) {
				List<Component> components = PosTestSupport.all((Container) p.getComponent());
				// Each key's label is followed by its field in the flattened component list. The
				// bound i + 1 < size keeps the final component from being taken as a label with no
				// field after it.
				for (int i = 0; i + 1 < components.size(); i++) {
					if (components.get(i) instanceof JLabel && key.equals(((JLabel) components.get(i)).getText())) {
						return (JTextField) components.get(i + 1);
					}
				}
			}
		}
		// The key named in the error shows which field was missing.
		throw new AssertionError(key);
	}

	private static void close(DialogWindow window, String button) throws Exception {
		// Queued, not waited for, so a modal box opened by the button cannot block; waitUntil then
		// polls until the dialog is hidden.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window, button));
		PosTestSupport.waitUntil(() -> !window.isShowing());
	}

	private static File iniFile() {
		// pos.ini sits in the program's home directory.
		return new File(AppFlags.getPaths().getHomeDir(), "pos.ini");
	}

	/** The settings file as it is on disk now. */
	private static ConnectionControl settingsFile() throws Exception {
		return new ConnectionControl(iniFile());
	}
}
