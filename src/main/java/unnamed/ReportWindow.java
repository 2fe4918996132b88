package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.MissingResourceException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The one report window: the rows a report returns in a table, under the options the report was
 * made with; Drukuj prints the report as text on the receipt printer, Zamknij closes it. The
 * columns are those the report's layout names, or else the fields of the rows in their reading
 * order (dates, numbers, names, quantities, amounts, operator, comment). Without its zero
 * rows, a row whose Quantity is zero is left out.
 */
public class ReportWindow extends JPanel implements ReportSave {

	/**
	 * Rows are filtered on this field name exactly as written.
	 */
	private static final String QUANTITY = "Quantity";
	/** The order of the fields a report shows when it has no layout (the rows hold them unordered). */
	private static final List<String> READING_ORDER = List.of("eventdate", "operationdate", "hour", "docnr", "operation", "event",
			"productid", "name", "receiptcount", "quantity", "price", "amount", "change", "value", "totalnetto", "totalbrutto",
			"operatorname", "comment");

	private final String title;
	private final String[] headers;
	private final List<String[]> rows = new ArrayList<String[]>();
	private final List<String> options = new ArrayList<String>();
	private DialogWindow window;

	/**
	 * Reads the rows of the report, then closes them.
	 *
	 * @param columns the columns to show; null shows the fields of the rows
	 * @param zeroRows whether rows of zero quantity are shown
	 */
	public ReportWindow(RecordCursor data, String title, String[] columns, boolean zeroRows, ReportOption[] reportOptions)
			throws DataException {
		super(new BorderLayout());
		this.title = title;
		List<DataRecord> records = new ArrayList<DataRecord>();
		try {
			while (data.next()) {
				DataRecord record = data.getRecord();
				// A row stays when zero rows are shown, when it has no Quantity or a null one, or
				// when Quantity is not zero. signum ignores scale, so 0.000 counts as zero.
				if (zeroRows || !record.hasField(QUANTITY) || record.getDecimal(QUANTITY) == null
						|| record.getDecimal(QUANTITY).signum() != 0) {
					records.add(record);
				}
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			data.close();
		}
		if (columns == null) {
			// Without a layout, the columns come from the first row's fields, so a report with no
			// rows has no columns.
			List<String> fields = new ArrayList<String>(records.isEmpty() ? List.of() : records.get(0).values.keySet());
			// List.sort is stable, so unknown fields stay in their first-row order, after the
			// known ones.
			fields.sort(java.util.Comparator.comparingInt(ReportWindow::place));
			columns = fields.toArray(new String[0]);
		}
		for (DataRecord record : records) {
			String[] row = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// A row that lacks a column gets an empty cell.
				row[i] = record.hasField(columns[i]) ? text(record.getValue(columns[i])) : "";
			}
			rows.add(row);
		}
		// A null options array and null entries are both skipped.
		for (ReportOption option : reportOptions == null ? new ReportOption[0] : reportOptions) {
			if (option != null) {
				options.add(option.toString());
			}
		}

		headers = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			headers[i] = header(columns[i]);
		}
		DefaultTableModel model = new DefaultTableModel(headers, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (String[] row : rows) {
			model.addRow(row);
		}
		JPanel head = new JPanel(new GridLayout(0, 1));
		head.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for (String option : options) {
			head.add(new JLabel(option));
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton print = new JButton(MessagesBundle.getInstance().getString("ReportWindow.Drukuj"));
		print.addActionListener(e -> print());
		JButton close = new JButton(MessagesBundle.getInstance().getString("ReportWindow.Zamknij"));
		close.addActionListener(e -> close(false));
		buttons.add(print);
		buttons.add(close);
		add(head, BorderLayout.NORTH);
		// The table scrolls inside the fixed size of the panel.
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/** The place of a field among the columns of a report that has no layout: unknown ones last. */
	private static int place(String field) {
		// The match ignores case: "TotalBrutto" finds "totalbrutto".
		int place = READING_ORDER.indexOf(field.toLowerCase());
		// e.g. "ProductId" gets place 6; an unknown field gets 18, after all 18 known ones.
		return place < 0 ? READING_ORDER.size() : place;
	}

	/** The column's header from the message bundle; the column's name when it has none. */
	static String header(String column) {
		try {
			// The key is "ReportWindow." followed by the lowercased column, e.g.
			// ReportWindow.quantity.
			return MessagesBundle.getInstance().getString("ReportWindow." + column.toLowerCase());
		} catch (MissingResourceException e) {
			return column;
		}
	}

	static String text(Object value) {
		if (value == null) {
			return "";
		}
		// an amount as it is kept (2 decimals), a quantity (3) without its trailing zeros
		if (value instanceof BigDecimal && ((BigDecimal) value).scale() > 2) {
			// e.g. 2.500 shows as 2.5, and 100.000 as 100.
			BigDecimal number = ((BigDecimal) value).stripTrailingZeros();
			return (number.scale() < 0 ? number.setScale(0) : number).toPlainString();
		}
		// A scale of 2 or less prints as it is, e.g. 12.50 stays 12.50.
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Date) {
			// A new formatter on each call, because SimpleDateFormat is not thread-safe.
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		return value.toString();
	}

	/** The report as the lines of a text printout: title, options, headers and rows. */
	String[] printLines() {
		List<String> lines = new ArrayList<String>();
		lines.add(title);
		lines.addAll(options);
		// Headers and cells are joined with " | "; columns are not padded to a common width.
		lines.add(String.join(" | ", headers));
		for (String[] row : rows) {
			lines.add(String.join(" | ", row));
		}
		return lines.toArray(new String[0]);
	}

	/** Prints the report on the receipt printer; a printer error is shown. */
	void print() {
		try {
			// Prints the rows read when the window was built; the report is not read again.
			AppFlags.getPrinter().printText(printLines());
		} catch (PrintException ex) {
			AppFlags.getLogger().log(Level.SEVERE, title, ex);
			JOptionPane.showMessageDialog(this, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void attach(DialogWindow window) {
		this.window = window;
		// The window takes this panel's title and holds it as content; close needs the window kept
		// here.
		window.setTitle(title);
		window.getContentPane().add(this);
	}

	@Override
	public void close(boolean cancelled) {
		// Before attach there is no window, so close does nothing.
		if (window != null) {
			window.close();
		}
	}

	@Override
	public boolean isPackable() {
		// Not packed, so the window keeps the fixed preferred size below.
		return false;
	}

	@Override
	public Dimension getPreferredSize() {
		// The size stays the same whatever the number of rows or columns; the table scrolls inside
		// it.
		return new Dimension(700, 450);
	}
}
