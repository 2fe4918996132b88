package pl.com.galnolix.pcpos7.application.main;

import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import unnamed.AppSettings;
import unnamed.LoginDialog;
import unnamed.MainAppFrame;
import unnamed.RecordListWindow;
import unnamed.ShiftOpenHandlerFactory;

/**
 * The program as a user reaches it, for the tests of its jobs: the start (PosStart.start) against
 * the test database (TEST_PG_URL, schema loaded) under Xvfb, the login through the login dialog,
 * and the main window's menu items clicked by their labels. Each test class runs in a JVM of its
 * own (the program's registry is static), so each starts the program once.
 */
public final class PosTestSupport {

	private PosTestSupport() {
	}

	/**
	 * The JDBC URL of the test database; the test is skipped without it or without a display.
	 */
	public static String databaseUrl() {
		String url = System.getenv("TEST_PG_URL");
		// Assumptions rather than assertions: a missing database or display skips the test instead
		// of failing it.
		assumeTrue(url != null, "needs TEST_PG_URL");
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		return url;
	}

	/**
	 * Starts the program on the test database with the repository's pos.ini, each "Key=value"
	 * setting given replacing the first entry of that key ("[Section]Key=value": the first after
	 * that section's header), the shifts left open by earlier tests
	 * closed first.
	 */
	public static OperatorSessionController start(String... settings) throws Exception {
		String url = databaseUrl();
		// Shifts left open by earlier runs are closed first, so a test can count the shifts its
		// own login opens.
		execute(url, "UPDATE OperatorShift SET ShiftStatus = 1, ShiftEndDate = getdate() WHERE ShiftStatus = 0");
		// "jdbc:" is cut off so that URI can parse the rest into port, path and query.
		URI db = URI.create(url.substring("jdbc:".length()));
		Path dir = Files.createTempDirectory("pos");
		// (?m) makes ^ and $ match at every line, so each replaceFirst changes the first matching
		// line. Name is replaced only where it reads exactly Name=pos.
		String ini = Files.readString(Path.of("pos.ini"))
				.replaceFirst("(?m)^Port=.*$", "Port=" + db.getPort())
				.replaceFirst("(?m)^Name=pos$", "Name=" + db.getPath().substring(1))
				.replaceFirst("(?m)^User=.*$", "User=" + db.getQuery().replace("user=", ""))
				.replaceFirst("(?m)^Password=.*$", "Password=");
		for (String setting : settings) {
			// For "[Pos]Port=1" the search starts at the "[Pos]" header, and without a bracket it
			// starts at 0. A header not found in the file gives -1, and the substring call below
			// throws.
			int section = setting.startsWith("[") ? ini.indexOf(setting.substring(0, setting.indexOf(']') + 1)) : 0;
			// With no ']' in the setting, indexOf gives -1 and the whole setting is the entry.
			String entry = setting.substring(setting.indexOf(']') + 1);
			// The key is matched at a line start up to its '='. quoteReplacement keeps '$' and '\'
			// in the value literal. A key found nowhere leaves the file unchanged.
			ini = ini.substring(0, section) + ini.substring(section).replaceFirst(
					"(?m)^" + entry.substring(0, entry.indexOf('=') + 1) + ".*$", java.util.regex.Matcher.quoteReplacement(entry));
		}
		File file = dir.resolve("pos.ini").toFile();
		// Written to a new temporary directory, so the repository's pos.ini is never changed.
		Files.writeString(file.toPath(), ini);
		return PosStart.start(file);
	}

	/**
	 * Starts the program with the settings given and logs the manager in; the main window is
	 * showing.
	 */
	public static MainAppFrame startAsManager(String... settings) throws Exception {
		login(start(settings), "Kierownik", "1");
		// Waits until the event thread has run what the login queued, such as showing the window.
		SwingUtilities.invokeAndWait(() -> { });
		return AppSettings.getMainFrame();
	}

	/**
	 * Logs in through the login dialog, typing the name and password into it.
	 */
	public static void login(OperatorSessionController sessions, String name, String password) throws Exception {
		// The login blocks until its dialog is answered, so it runs on another thread while this
		// one fills the dialog in.
		CompletableFuture<Void> done = CompletableFuture.runAsync(() -> {
			try {
				sessions.login(null, new ShiftOpenHandlerFactory());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answerLogin(name, password);
		try {
			// Up to 60 seconds for the login to finish; a longer wait throws TimeoutException.
			done.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Two getCause calls: the ExecutionException wraps the RuntimeException thrown above,
			// which wraps the login's own exception.
			throw (Exception) e.getCause().getCause();
		}
	}

	/**
	 * Types the name and password into the login dialog when it shows, and confirms it.
	 */
	public static void answerLogin(String name, String password) throws Exception {
		// Only a showing LoginDialog is accepted.
		JDialog shown = waitForWindow(JDialog.class, w -> w instanceof LoginDialog);
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : all(shown.getContentPane())) {
				// JPasswordField extends JTextField, so it must be tested first, or the password
				// field would get the name. Every other text field gets the name.
				if (c instanceof JPasswordField) {
					((JPasswordField) c).setText(password);
				} else if (c instanceof JTextField) {
					((JTextField) c).setText(name);
				}
			}
		});
		// invokeLater rather than invokeAndWait, so this thread goes on waiting even if the click
		// does not return at once.
		SwingUtilities.invokeLater(() -> click(shown, "OK"));
		waitUntil(() -> !shown.isShowing());
	}

	/**
	 * Waits up to 30 seconds for the condition.
	 */
	public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 600 checks 50 ms apart is about 30 seconds.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a condition that became true during the last sleep
		// still passes.
		if (!condition.getAsBoolean()) {
			// The messages showing at the time are added to help explain the timeout.
			throw new AssertionError("Nie doczekano się stanu" + shownMessages());
		}
	}

	/**
	 * Clicks the menu item the labels lead to, from the window's menu bar, on the event thread
	 * without waiting for what it opens.
	 */
	public static void clickMenu(MainAppFrame frame, String... labels) throws Exception {
		JMenuItem[] item = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			MenuElement current = frame.getJMenuBar();
			for (String label : labels) {
				MenuElement next = null;
				for (MenuElement child : current.getSubElements()) {
					// A menu item is matched itself; any other element, such as a menu's popup, is
					// searched one level down.
					for (MenuElement element : child instanceof JMenuItem ? new MenuElement[] { child } : child.getSubElements()) {
						if (element instanceof JMenuItem && label.equals(((JMenuItem) element).getText())) {
							// There is no break, so when two items share a label the last one is
							// taken.
							next = element;
						}
					}
				}
				if (next == null) {
					throw new AssertionError("Brak pozycji menu: " + label);
				}
				// A JMenu is entered through its popup menu, whose elements are the menu's items.
				current = next instanceof JMenu ? ((JMenu) next).getPopupMenu() : next;
			}
			item[0] = (JMenuItem) current;
		});
		// Clicked later, so a modal window the item opens does not block this thread.
		SwingUtilities.invokeLater(item[0]::doClick);
	}

	/**
	 * Waits up to 30 seconds for a showing window of the type that the condition accepts.
	 */
	public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				// Window.getWindows also lists hidden windows, so only showing ones are
				// considered.
				if (type.isInstance(w) && w.isShowing() && condition.test(type.cast(w))) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nie pokazano okna " + type.getSimpleName() + shownMessages());
	}

	/**
	 * The messages the program shows now, for the report of a test that waited in vain.
	 */
	private static String shownMessages() {
		StringBuilder messages = new StringBuilder();
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog) {
				for (Component c : all(((JDialog) w).getContentPane())) {
					if (c instanceof JOptionPane) {
						// getMessage is an Object, and append uses its string form.
						messages.append("; pokazano: ").append(((JOptionPane) c).getMessage());
					}
				}
			}
		}
		return messages.toString();
	}

	/**
	 * Clicks the button of the container with the text.
	 */
	public static void click(Container container, String text) {
		for (Component c : all(container)) {
			// The first button with the text is clicked, searching depth first.
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
				return;
			}
		}
		throw new AssertionError("Brak przycisku " + text);
	}

	/**
	 * Every component inside the container.
	 */
	public static List<Component> all(Container root) {
		List<Component> found = new ArrayList<>();
		// Depth first: each component comes before its own children.
		for (Component c : root.getComponents()) {
			found.add(c);
			if (c instanceof Container) {
				found.addAll(all((Container) c));
			}
		}
		return found;
	}

	/**
	 * Clicks the menu item of a list and gives the list window it opens.
	 */
	public static RecordListWindow openList(MainAppFrame frame, String... labels) throws Exception {
		clickMenu(frame, labels);
		// Any showing list window is accepted, so one left open from before would be returned.
		return waitForWindow(RecordListWindow.class, w -> true);
	}

	/**
	 * The text of the list window's cell.
	 */
	public static String cell(RecordListWindow window, int row, String column) throws Exception {
		// The first table inside the window is taken as the list.
		JTable table = (JTable) all(window.getContentPane()).stream().filter(c -> c instanceof JTable).findFirst().get();
		String[] value = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// getColumnIndex throws IllegalArgumentException for a column name that is not shown.
			Object cell = table.getValueAt(row, table.getColumnModel().getColumnIndex(column));
			// An empty cell gives null, not the text "null".
			value[0] = cell == null ? null : cell.toString();
		});
		return value[0];
	}

	/**
	 * The number of rows the list window shows.
	 */
	public static int rowCount(RecordListWindow window) throws Exception {
		JTable table = (JTable) all(window.getContentPane()).stream().filter(c -> c instanceof JTable).findFirst().get();
		int[] count = new int[1];
		SwingUtilities.invokeAndWait(() -> count[0] = table.getRowCount());
		return count[0];
	}

	/**
	 * Adds a row through the list window (Dodaj), typing the values into the fields of their
	 * columns (the others left empty), and confirms it.
	 */
	public static void addRow(RecordListWindow window, Map<String, String> values) throws Exception {
		// -1: no row is selected before Dodaj.
		editRow(window, -1, "Dodaj", values);
	}

	/**
	 * Changes the row through the list window (Zmień), typing the values into the fields of their
	 * columns, and confirms it.
	 */
	public static void changeRow(RecordListWindow window, int row, Map<String, String> values) throws Exception {
		editRow(window, row, "Zmień", values);
	}

	/**
	 * Deletes the row through the list window (Usuń).
	 */
	public static void deleteRow(RecordListWindow window, int row) throws Exception {
		select(window, row);
		// Clicked later, so a confirmation the click shows does not block this thread.
		SwingUtilities.invokeLater(() -> click(window, "Usuń"));
		// The empty task runs after the queued click, so the click has at least started when this
		// returns.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static void select(RecordListWindow window, int row) throws Exception {
		JTable table = (JTable) all(window.getContentPane()).stream().filter(c -> c instanceof JTable).findFirst().get();
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
	}

	private static void editRow(RecordListWindow window, int row, String button, Map<String, String> values)
			throws Exception {
		if (row >= 0) {
			select(window, row);
		}
		SwingUtilities.invokeLater(() -> click(window, button));
		// The edit dialog is recognised by holding both an option pane and a text field; the list
		// window itself is excluded.
		JDialog edit = waitForWindow(JDialog.class, d -> d != window && all(d.getContentPane()).stream()
				.anyMatch(c -> c instanceof JOptionPane) && all(d.getContentPane()).stream().anyMatch(c -> c instanceof JTextField));
		SwingUtilities.invokeAndWait(() -> {
			List<Component> fields = all(edit.getContentPane());
			for (int i = 0; i < fields.size(); i++) {
				// Each label named in values fills the first text field after it in component
				// order. Fields whose labels are not named keep their text.
				if (fields.get(i) instanceof JLabel && values.containsKey(((JLabel) fields.get(i)).getText())) {
					for (int j = i + 1; j < fields.size(); j++) {
						if (fields.get(j) instanceof JTextField) {
							((JTextField) fields.get(j)).setText(values.get(((JLabel) fields.get(i)).getText()));
							break;
						}
					}
				}
			}
			// Setting the option pane's value to OK_OPTION confirms the dialog as pressing OK
			// would.
			fields.stream().filter(c -> c instanceof JOptionPane).findFirst()
					.ifPresent(c -> ((JOptionPane) c).setValue(JOptionPane.OK_OPTION));
		});
		waitUntil(() -> !edit.isShowing());
		// Lets the event thread finish what the confirmation queued before the caller goes on.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Confirms the message the program shows, which holds the text, and gives its whole text.
	 */
	public static String answerMessage(String text) throws Exception {
		JDialog shown = waitForWindow(JDialog.class, d -> all(d.getContentPane()).stream()
				.anyMatch(c -> c instanceof JOptionPane && String.valueOf(((JOptionPane) c).getMessage()).contains(text)));
		String[] message = new String[1];
		SwingUtilities.invokeAndWait(() -> all(shown.getContentPane()).stream().filter(c -> c instanceof JOptionPane)
				.findFirst().ifPresent(c -> {
					message[0] = String.valueOf(((JOptionPane) c).getMessage());
					((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
				}));
		return message[0];
	}

	/**
	 * Answers the next message or question the program shows with the option (such as
	 * JOptionPane.YES_OPTION or JOptionPane.OK_OPTION).
	 */
	public static void answer(int option) throws Exception {
		// The first showing dialog with an option pane is answered, whatever its message.
		JDialog shown = waitForWindow(JDialog.class, d -> all(d.getContentPane()).stream().anyMatch(c -> c instanceof JOptionPane));
		SwingUtilities.invokeAndWait(() -> all(shown.getContentPane()).stream().filter(c -> c instanceof JOptionPane)
				.findFirst().ifPresent(c -> ((JOptionPane) c).setValue(option)));
	}

	/**
	 * Waits until the list window shows a row whose column holds the value (shown) or none (not
	 * shown), and gives the first such row; -1 for none.
	 */
	public static int waitForRow(RecordListWindow window, String column, String value, boolean shown) throws Exception {
		int[] found = new int[1];
		waitUntil(() -> {
			try {
				// Reset on each try, so a row seen earlier does not count once it is gone.
				found[0] = -1;
				// The search stops at the first matching row.
				for (int row = 0; row < rowCount(window) && found[0] < 0; row++) {
					if (value.equals(cell(window, row, column))) {
						found[0] = row;
					}
				}
				// With shown true this waits for a row holding the value; with false it waits
				// until no row holds it.
				return shown == (found[0] >= 0);
			} catch (Exception e) {
				// Wrapped unchecked because a BooleanSupplier cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		});
		return found[0];
	}

	/**
	 * Closes the list window (Zamknij) and waits until it is gone.
	 */
	public static void closeList(RecordListWindow window) throws Exception {
		SwingUtilities.invokeLater(() -> click(window, "Zamknij"));
		// Waits until the window is gone, so the next step does not find it still showing.
		waitUntil(() -> !window.isShowing());
	}

	/**
	 * The number the count query gives on the test database (the first column of its first row);
	 * a failure of the query is thrown unchecked, so that the count also serves in a waitUntil
	 * condition.
	 */
	public static int count(String sql) {
		String url = databaseUrl();
		try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			// Only the first column of the first row is read; an empty result makes getInt throw.
			return rs.getInt(1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs a statement on the test database.
	 */
	public static void execute(String url, String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(url)) {
			// The connection is closed after the statement, even when the statement fails.
			c.createStatement().execute(sql);
		}
	}
}
