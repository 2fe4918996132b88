package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The list window of a stored list: a table of its records, and, where the store saves and
 * deletes them and the window is not read-only, adding, changing and deleting a record. A record
 * is added or changed in a dialog with one field per column.
 */
public class RecordListWindow extends JDialog {

	private final RecordTable table;
	private final DefaultTableModel model;
	private final JTable view;
	private final List<DataRecord> rows = new ArrayList<DataRecord>();
	private final JPanel buttons;

	public RecordListWindow(Window owner, RecordTable table, boolean readOnly) {
		super(owner, table.getTitle(), ModalityType.APPLICATION_MODAL);
		this.table = table;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Cells are never edited in place; changes go through the edit dialog and the store.
		model = new DefaultTableModel(table.getColumns(), 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		view = new JTable(model);
		view.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The editing buttons appear only when the store saves and the window is not read-only;
		// Zamknij is always added.
		if (table.isEditable() && !readOnly) {
			buttons.add(button("RecordListWindow.Dodaj", () -> edit(null)));
			buttons.add(button("RecordListWindow.Zmien", () -> {
				if (view.getSelectedRow() >= 0) {
					// The rows list has the table's order and no sorter is set, so the view's row
					// index picks the record.
					edit(rows.get(view.getSelectedRow()));
				}
			}));
			buttons.add(button("RecordListWindow.Usun", this::deleteSelected));
		}
		buttons.add(button("RecordListWindow.Zamknij", this::dispose));
		getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(700, 450);
		setLocationRelativeTo(owner);
		reload();
	}

	/**
	 * Adds a button before Zamknij that hands the selected record to the action (nothing happens
	 * when no record is selected).
	 */
	public void addRowButton(String text, java.util.function.Consumer<DataRecord> action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> {
			if (view.getSelectedRow() >= 0) {
				action.accept(rows.get(view.getSelectedRow()));
			}
		});
		// The button goes before the last component, which is Zamknij because the constructor adds
		// it last.
		buttons.add(button, buttons.getComponentCount() - 1);
	}

	/**
	 * Selects the last record and scrolls to it (nothing when there are none).
	 */
	public void selectLast() {
		if (view.getRowCount() > 0) {
			// changeSelection also scrolls the row into view.
			view.changeSelection(view.getRowCount() - 1, 0, false, false);
		}
	}

	private static JButton button(String key, Runnable action) {
		JButton button = new JButton(MessagesBundle.getInstance().getString(key));
		button.addActionListener(e -> action.run());
		return button;
	}

	/**
	 * Reads the records of the store again into the table.
	 */
	private void reload() {
		try {
			rows.clear();
			// A failed read leaves rows empty after the clear, so the table shows nothing rather
			// than old records.
			rows.addAll(table.readRows());
		} catch (Exception ex) {
			refused(ex);
		}
		model.setRowCount(0);
		for (DataRecord row : rows) {
			Object[] values = new Object[table.getColumns().length];
			for (int i = 0; i < values.length; i++) {
				// A record that lacks a column shows an empty cell.
				values[i] = row.hasField(table.getColumns()[i]) ? row.getValue(table.getColumns()[i]) : null;
			}
			model.addRow(values);
		}
	}

	/**
	 * Adds a record (null) or changes one in a dialog with one field per column, and saves it.
	 */
	private void edit(DataRecord row) {
		String[] columns = table.getColumns();
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		JTextField[] values = new JTextField[columns.length];
		for (int i = 0; i < columns.length; i++) {
			Object value = row != null && row.hasField(columns[i]) ? row.getValue(columns[i]) : null;
			values[i] = new JTextField(value == null ? "" : value.toString(), 20);
			fields.add(new JLabel(columns[i]));
			fields.add(values[i]);
		}
		if (JOptionPane.showConfirmDialog(this, fields, getTitle(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			// Cancel or closing the dialog leaves the store untouched.
			return;
		}
		DataStruct edited = new DataStruct();
		if (row != null) {
			// Starting from the old values keeps fields not shown as columns, such as a key, so
			// the save changes the record instead of adding one.
			edited.values.putAll(row.values);
		}
		for (int i = 0; i < columns.length; i++) {
			String text = values[i].getText().trim();
			// An empty field is saved as null, not as an empty string; every other value is saved
			// as text.
			edited.put(columns[i], text.isEmpty() ? null : text);
		}
		try {
			table.saveRow(edited);
		} catch (Exception ex) {
			refused(ex);
		}
		// The table is read again even after a refused save, so it shows what the store holds.
		reload();
	}

	private void deleteSelected() {
		if (view.getSelectedRow() < 0) {
			return;
		}
		try {
			table.deleteRow(rows.get(view.getSelectedRow()));
		} catch (Exception ex) {
			refused(ex);
		}
		// Read again even after a refused delete, so the table matches the store.
		reload();
	}

	private void refused(Exception ex) {
		JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
	}
}
