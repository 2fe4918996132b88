package unnamed;

import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Rows of a report in the report's column layout: the columns are those of the layout, and the rows
 * loaded take each column's value from the loaded column of the same name.
 */
public class ReportDataModel extends DefaultTableModel {

	public ReportDataModel(List<?> columns) {
		// The model starts with no rows; rows come only through load.
		super(columns.toArray(), 0);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Replaces the rows with those of the loaded table; a column the loaded table lacks stays empty.
	 */
	public void load(TableModel rows) {
		// source[c] is the loaded column whose name equals column c exactly, or -1 when there is
		// none; the first match wins.
		int[] source = new int[getColumnCount()];
		for (int c = 0; c < source.length; c++) {
			source[c] = -1;
			for (int s = 0; s < rows.getColumnCount(); s++) {
				if (rows.getColumnName(s).equals(getColumnName(c))) {
					source[c] = s;
					break;
				}
			}
		}
		// The old rows are dropped first, so load replaces rather than appends.
		setRowCount(0);
		for (int r = 0; r < rows.getRowCount(); r++) {
			Object[] row = new Object[source.length];
			for (int c = 0; c < source.length; c++) {
				// A column missing from the loaded table gives null in every row.
				row[c] = source[c] < 0 ? null : rows.getValueAt(r, source[c]);
			}
			addRow(row);
		}
	}
}
