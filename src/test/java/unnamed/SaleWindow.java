package unnamed;

import java.awt.Component;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosPrinter;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Drives the sale on the main window as a cashier does: the buttons along the top, the code field
 * and the lines of the selected receipt tab, the product-panel window and the input questions.
 */
final class SaleWindow {

	private static final Logger PRINTER_LOG = Logger.getLogger(LogPosPrinter.class.getName());
	/** The other loggers put into the printouts, held here: a logger nobody holds may be dropped, and its handler with it. */
	private static final List<Logger> others = new ArrayList<>();
	private static List<String> printed;
	private static final Handler capture = new Handler() {
		@Override
		public void publish(LogRecord record) {
			printed.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	private SaleWindow() {
	}

	/** The receipt printer's printouts (the lines of its log) from the first call on. */
	static synchronized List<String> printed() {
		if (printed == null) {
			printed = new CopyOnWriteArrayList<>();
			PRINTER_LOG.addHandler(capture);
		}
		return printed;
	}

	/** The same, with the lines of the other logger (the form printer's) put into it too from this call on. */
	static synchronized List<String> printed(Logger also) {
		List<String> list = printed();
		others.add(also);
		also.addHandler(capture);
		return list;
	}

	/** Gives the cashier Kasjer the buttons (caption, code, caption, code, ...) from the position on. */
	static void addButtons(String url, int position, String... captionsAndCodes) throws Exception {
		try (Connection connection = DriverManager.getConnection(url); PreparedStatement insert = connection.prepareStatement(
				"INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES ('Kasjer', 1, ?, ?, ?)")) {
			for (int i = 0; i < captionsAndCodes.length; i += 2) {
				insert.setInt(1, position + i / 2);
				insert.setString(2, captionsAndCodes[i]);
				insert.setString(3, captionsAndCodes[i + 1]);
				insert.executeUpdate();
			}
		}
	}

	/** Takes the cashier Kasjer's buttons from the first position to the last away. */
	static void removeButtons(String url, int first, int last) throws Exception {
		try (Connection connection = DriverManager.getConnection(url); PreparedStatement delete = connection.prepareStatement(
				"DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Position BETWEEN ? AND ?")) {
			delete.setInt(1, first);
			delete.setInt(2, last);
			delete.executeUpdate();
		}
	}

	/** Starts the program and logs the cashier Kasjer in, on the shown main window. */
	static void loginAsCashier() throws Exception {
		PosTestSupport.login(PosTestSupport.start(), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	private static MainAppFrame frame() {
		return AppSettings.getMainFrame();
	}

	static void press(String caption) throws Exception {
		SwingUtilities.invokeLater(() -> PosTestSupport.click(frame().getContentPane(), caption));
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Opens the product-panel window and touches the product's button in it. */
	static void touch(String caption) throws Exception {
		press("Panele towarów");
		JDialog panels = PosTestSupport.waitForWindow(JDialog.class, d -> PosTestSupport.all(d.getContentPane()).stream()
				.anyMatch(c -> c instanceof AbstractButton && ((AbstractButton) c).getText().contains(caption)));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(panels.getContentPane()).stream()
				.filter(c -> c instanceof AbstractButton && ((AbstractButton) c).getText().contains(caption)).findFirst()
				.ifPresent(c -> ((AbstractButton) c).doClick()));
	}

	static void type(String code) throws Exception {
		SwingUtilities.invokeAndWait(() -> enter(code));
	}

	static void enter(String code) {
		JTextField field = (JTextField) find("code");
		field.setText(code);
		field.postActionEvent();
	}

	static Component find(String name) {
		return PosTestSupport.all(ReceiptPanel.selected(frame())).stream().filter(c -> name.equals(c.getName())).findFirst().get();
	}

	static String total() throws Exception {
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = ((JLabel) find("total")).getText());
		return text[0];
	}

	static JTable table() {
		return (JTable) PosTestSupport.all(ReceiptPanel.selected(frame())).stream().filter(c -> c instanceof JTable).findFirst().get();
	}

	static int rows() {
		return ReceiptPanel.selected(frame()) == null ? -1 : table().getRowCount();
	}

	static String cell(int row, int column) {
		return String.valueOf(table().getValueAt(row, column));
	}

	static void select(int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(row, row));
	}

	static void answerInput(String value) throws Exception {
		JDialog shown = PosTestSupport.waitForWindow(JDialog.class, d -> PosTestSupport.all(d.getContentPane()).stream()
				.anyMatch(c -> c instanceof JOptionPane && ((JOptionPane) c).getWantsInput()));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(shown.getContentPane()).stream()
				.filter(c -> c instanceof JOptionPane).forEach(c -> {
					((JOptionPane) c).setInputValue(value);
					((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
				}));
	}

	/** Opens the payment window, gives the amounts by the fields' labels and pays. */
	static void pay(Map<String, String> amounts) throws Exception {
		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && amounts.containsKey(c.getName()))
				.forEach(c -> ((JTextField) c).setText(amounts.get(c.getName()))));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		PosTestSupport.waitUntil(() -> !payment.isShowing());
		// the receipt is saved on the event thread once the payment window has closed
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Registers a receipt printer whose text printouts fail with the message; returns the one it replaces. */
	static PosPrinter failTextPrintouts(String message) {
		PosPrinter printer = AppFlags.getPrinter();
		AppFlags.register(PosPrinter.class, (PosPrinter) java.lang.reflect.Proxy.newProxyInstance(SaleWindow.class.getClassLoader(),
				new Class<?>[] { PosPrinter.class }, (proxy, method, args) -> {
					if (method.getName().equals("printText")) {
						throw new PrintException(message, null);
					}
					return method.invoke(printer, args);
				}));
		return printer;
	}
}
