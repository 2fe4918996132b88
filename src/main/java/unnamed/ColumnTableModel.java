package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Columns of a column profile, as edited in the column configuration: one row per column.
 */
public class ColumnTableModel extends AbstractTableModel {

	private final List<?> columns;

	public ColumnTableModel(List<?> columns) {
		this.columns = columns;
	}

	public List<?> getColumns() {
		return columns;
	}

	@Override
	public int getRowCount() {
		return columns.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return "Kolumna";
	}

	@Override
	public Object getValueAt(int row, int column) {
		// The single column shows the list element itself, so the table's default renderer shows
		// the element's toString.
		return columns.get(row);
	}
}
