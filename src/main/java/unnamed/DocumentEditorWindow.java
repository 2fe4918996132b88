package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The document window, shown through the dialog lifecycle: a saved warehouse document opened
 * again from the document list, loaded by the document editor ({@link DeliveryDocumentEditor})
 * from the stored record, its lines with their quantities edited in place, and "Zapisz", which
 * saves it again (the stock moves by the difference; the editor keeps a stored document's number)
 * and prints it, as a document saved from the receipt tab is printed. {@link #reprint} prints a
 * stored document again as it was saved.
 */
class DocumentEditorWindow extends JPanel implements ConfigDialogHost {

	/** The warehouse of the station's documents. */
	private static final int WAREHOUSE = 1;

	/**
	 * Built once from the stored record; the table, the number label and save all work on this one
	 * editor.
	 */
	private final DeliveryDocumentEditor editor;
	private final int documentType;
	private final LineTable lines = new LineTable();
	private final JLabel number = new JLabel();

	DocumentEditorWindow(ConfigScope documentId) throws Exception {
		super(new BorderLayout());
		// Loads first: the type and number below come from the editor, and a document that cannot
		// be loaded throws here, so no window is built.
		editor = load(documentId);
		// Taken at construction and used for the print source after each save.
		documentType = editor.getDocumentType();
		setName(MessagesBundle.getInstance().getString("TMainAppFrame.Lista_dokumentow"));
		number.setText(editor.getDocumentNumber());
		add(number, BorderLayout.NORTH);
		JTable table = new JTable(lines);
		table.setName("lines");
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton save = new JButton("Zapisz");
		save.addActionListener(e -> save());
		buttons.add(save);
		JButton close = new JButton(MessagesBundle.getInstance().getString("RecordListWindow.Zamknij"));
		close.addActionListener(e -> closeWindow());
		buttons.add(close);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * The stored document in the document editor.
	 */
	static DeliveryDocumentEditor load(ConfigScope documentId) throws Exception {
		PosDatabase database = AppFlags.getDatabase();
		// The application database must also implement DocumentDao, or this cast throws
		// ClassCastException.
		DocumentDao storage = (DocumentDao) database;
		// Warehouse 1 is turned into a scope here. The lots flag is read at load time, so a change
		// to it shows only in editors loaded afterwards.
		return new DeliveryDocumentEditor(storage.getDocument(documentId), AppContext.getIdConverter().toScope(WAREHOUSE),
				(ProductLookup) database.getProducts(), () -> { }, storage, null, AppFlags.getLogger(), () -> { }, null,
				null, () -> { }, null, false, storage, () -> { }, database.customers()::find, null, database.getShopInfo(),
				new String[0], null, null, AppFlags.isDocumentLotsEnabled());
	}

	/**
	 * Prints the stored document again, as it was saved.
	 */
	static void reprint(ConfigScope documentId) throws Exception {
		// A fresh editor is loaded from the stored record and printed only; nothing is saved.
		DeliveryDocumentEditor editor = load(documentId);
		editor.print(new DocumentPrintSource(editor.getDocumentType()), null);
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public boolean isModal() {
		return true;
	}

	/**
	 * Saves the document and prints it; the saved number is shown and the window closed, or the
	 * refusal shown and the window kept.
	 */
	private void save() {
		try {
			// Save comes before print. If the save throws, nothing is printed and the window stays
			// open with the message.
			editor.save();
			// If printing throws, the document is already saved, but the window stays open with a
			// warning.
			editor.print(new DocumentPrintSource(documentType), null);
			JOptionPane.showMessageDialog(this, "Zapisano dokument " + editor.getDocumentNumber(), getName(),
					JOptionPane.INFORMATION_MESSAGE);
			closeWindow();
		} catch (Exception e) {
			AppFlags.getLogger().log(Level.WARNING, "Dokument|Zapis", e);
			JOptionPane.showMessageDialog(this, e.getMessage(), getName(), JOptionPane.WARNING_MESSAGE);
		}
	}

	private void closeWindow() {
		// A DialogWindow is closed through its own close and any other window is disposed. With no
		// window ancestor, nothing happens.
		java.awt.Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof DialogWindow) {
			((DialogWindow) window).close();
		} else if (window != null) {
			window.dispose();
		}
	}

	/**
	 * The document's lines: product, quantity (edited in place) and price.
	 */
	private final class LineTable extends AbstractTableModel {

		@Override
		public int getRowCount() {
			// The count is read from the editor on every call, so the table always follows the
			// editor's current lines.
			return editor.getBasketLines().getLineCount();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			// Indexes 0 to 2 only, as getColumnCount reports 3.
			return new String[] { "Name", "Quantity", "Price" }[column];
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the quantity column can be edited; name and price are read-only.
			return column == 1;
		}

		@Override
		public Object getValueAt(int row, int column) {
			try {
				BasketLine line = editor.getBasketLines().getLine(row);
				// Quantity and price are shown with two decimals. If the price cannot be read, the
				// cell shows the error message instead.
				return column == 0 ? line.getProduct().getName()
						: (column == 1 ? line.getQuantity() : line.getPrice()).format("0.00");
			} catch (PriceSourceException e) {
				return e.getMessage();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			try {
				BasketLine line = editor.getBasketLines().getLine(row);
				// Surrounding spaces are trimmed and a decimal comma is accepted: " 1,5 " is
				// parsed as 1.5.
				line.setQuantity(Amounts.of(value.toString().trim().replace(',', '.')));
				// Recalculates the line after the new quantity so the price column follows it.
				line.recalculate(true);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(DocumentEditorWindow.this, e.getMessage(), getName(), JOptionPane.WARNING_MESSAGE);
			}
			// Runs even after a refused entry, so the row is redrawn from the line's current
			// values.
			fireTableRowsUpdated(row, row);
		}
	}
}
