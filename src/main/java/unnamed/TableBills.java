package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The bills of a restaurant station ({@code [Pos] PosType} a gastronomy type): a bill is opened for
 * a table ({@link MainAppFrame#createReceipts}, which asks for the table with {@code [Sale]
 * TableDialogEnabled}), sent to the kitchen (with the comments for it), printed as a preliminary
 * bill, split, moved to another table or merged into the bill of another table, and given the
 * driver who delivers it. Each bill is a receipt tab named after its table.
 */
final class TableBills {

	private static final String TITLE = "Rachunek";

	private TableBills() {
	}

	/** A new bill for a table; the station holds the bills of many tables at once. */
	static void open(MainAppFrame frame, ProgressMonitor2 monitor) {
		frame.createReceipts(true, monitor, -1);
		ReceiptPanel panel = ReceiptPanel.selected(frame);
		if (panel != null) {
			showTable(frame, panel);
		}
	}

	/**
	 * The lines of the selected bill not yet sent to the kitchen, printed for the kitchen as its
	 * order (the table and the bill's description, each line's name and quantity).
	 */
	static void sendToKitchen(MainAppFrame frame) {
		SaleReceipt bill = selectedBill(frame);
		if (bill == null) {
			return;
		}
		List<Amount> sent = new ArrayList<>();
		for (int i = 0; i < bill.getRowCount(); i++) {
			sent.add(bill.getLine(i).sentToKitchen);
		}
		List<String[]> order = bill.takeKitchenOrder();
		List<String> comments = bill.takeKitchenComments();
		if (order.isEmpty() && comments.isEmpty()) {
			return;
		}
		List<String> text = new ArrayList<>();
		text.add("Zamówienie kuchenne");
		text.add(bill.getTableNumber() >= 0 ? "Stolik " + bill.getTableNumber() : "Na wynos");
		if (!bill.getDescription().isEmpty()) {
			text.add(bill.getDescription());
		}
		text.add(Clock.now().format("yyyy-MM-dd HH:mm"));
		for (String[] line : order) {
			text.add(line[0] + " x " + line[1]);
		}
		text.addAll(comments);
		try {
			AppFlags.getPrinter().printText(text.toArray(new String[0]));
		} catch (PrintException e) {
			// not printed: the lines and comments stay for the next order
			for (int i = 0; i < sent.size(); i++) {
				bill.getLine(i).sentToKitchen = sent.get(i);
			}
			comments.forEach(bill::addKitchenComment);
			frame.showWarning(TITLE, e.getMessage());
		}
	}

	/**
	 * The driver who delivers the selected bill, asked for by name ("first last"); an empty answer
	 * leaves the bill to be picked up.
	 */
	static void assignDriver(MainAppFrame frame) {
		SaleReceipt bill = selectedBill(frame);
		String name = bill == null ? null : JOptionPane.showInputDialog(frame, "Kierowca (imię i nazwisko)");
		if (name != null && !name.trim().isEmpty()) {
			String[] parts = name.trim().split("\\s+", 2);
			bill.setDriver(parts[0], parts.length > 1 ? parts[1] : "");
		}
	}

	/**
	 * A comment for the kitchen, chosen from the kitchen orders' comment list (typed where the list
	 * is empty), sent with the selected bill's next kitchen order.
	 */
	static void addKitchenComment(MainAppFrame frame) {
		SaleReceipt bill = selectedBill(frame);
		if (bill == null) {
			return;
		}
		try {
			String[] comments = ((SaleReceipts) ReceiptFactory.getInstance()).kitchenComments();
			Object comment = JOptionPane.showInputDialog(frame, "Komentarz kuchenny", TITLE, JOptionPane.QUESTION_MESSAGE, null,
					comments.length == 0 ? null : comments, null);
			if (comment != null && !comment.toString().trim().isEmpty()) {
				bill.addKitchenComment(comment.toString().trim());
			}
		} catch (ReceiptException e) {
			frame.showWarning(TITLE, e.getMessage());
		}
	}

	/**
	 * The selected bill printed for the guests before it is paid (on the receipt printer, not
	 * fiscal): its table, each line with its quantity and value, and its total.
	 */
	static void printPreliminaryBill(MainAppFrame frame) {
		SaleReceipt bill = selectedBill(frame);
		if (bill == null) {
			return;
		}
		List<String> text = new ArrayList<>();
		text.add("Rachunek wstępny");
		text.add(bill.getTableNumber() >= 0 ? "Stolik " + bill.getTableNumber() : "Na wynos");
		for (int i = 0; i < bill.getRowCount(); i++) {
			SaleLine line = bill.getLine(i);
			text.add(line.getItemName() + " " + line.quantity.format("0.###") + " x " + line.price.format("0.00") + " = "
					+ line.getAmount().format("0.00"));
		}
		text.add("Razem: " + bill.getTotal().format("0.00"));
		text.add("Nie jest dokumentem fiskalnym");
		try {
			AppFlags.getPrinter().printText(text.toArray(new String[0]));
		} catch (PrintException e) {
			frame.showWarning(TITLE, e.getMessage());
		}
	}

	/** The bill's line moved onto a new bill of the same table, in a new tab (a bill split). */
	static void split(BaseFrame frame, ReceiptPanel panel, int line) {
		SaleReceipt part = ((SaleReceipt) panel.getReceipt()).splitLine(line);
		ReceiptPanel tab = new ReceiptPanel(frame, part, ReceiptFactory.getDefaultContext(), null, null, null, null, false, true,
				false, part.getTableNumber(), null);
		frame.addTab(tab, true);
	}

	/** The selected bill moved to the table asked for. */
	static void move(MainAppFrame frame) {
		SaleReceipt bill = selectedBill(frame);
		Integer table = bill == null ? null : askTable(frame);
		if (table != null) {
			bill.setTableNumber(table);
			showTable(frame, ReceiptPanel.selected(frame));
		}
	}

	/**
	 * The selected bill's lines moved onto the open bill of the table asked for, whose tab is then
	 * selected; the emptied bill's tab is closed.
	 */
	static void merge(MainAppFrame frame) {
		ReceiptPanel panel = ReceiptPanel.selected(frame);
		SaleReceipt bill = selectedBill(frame);
		Integer table = bill == null ? null : askTable(frame);
		if (table == null) {
			return;
		}
		TabContainer tabs = frame.getTabContainer();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TabPanel tab = tabs.getTabAt(i);
			if (tab != panel && tab instanceof ReceiptPanel && !((ReceiptPanel) tab).isFree()
					&& ((SaleReceipt) ((ReceiptPanel) tab).getReceipt()).getTableNumber() == table) {
				bill.moveLinesTo((SaleReceipt) ((ReceiptPanel) tab).getReceipt());
				tabs.setSelectedComponent(tab);
				panel.finish(true);
				return;
			}
		}
		frame.showWarning(TITLE, "Brak otwartego rachunku stolika " + table);
	}

	private static SaleReceipt selectedBill(MainAppFrame frame) {
		ReceiptPanel panel = ReceiptPanel.selected(frame);
		return panel == null || panel.isFree() ? null : (SaleReceipt) panel.getReceipt();
	}

	/** The table number typed; null when the question is cancelled or the text is no number. */
	private static Integer askTable(MainAppFrame frame) {
		String text = JOptionPane.showInputDialog(frame, "Numer stolika");
		try {
			return text == null ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			frame.showWarning(TITLE, "Błędny numer stolika: " + text);
			return null;
		}
	}

	/** The tab of the bill named after its table. */
	private static void showTable(MainAppFrame frame, ReceiptPanel panel) {
		int table = ((SaleReceipt) panel.getReceipt()).getTableNumber();
		TabContainer tabs = frame.getTabContainer();
		tabs.setTitleAt(tabs.indexOfComponent(panel), table >= 0 ? "Stolik " + table : "Paragon");
	}
}
