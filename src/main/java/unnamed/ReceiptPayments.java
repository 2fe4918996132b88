/*
 * Holds a stored receipt's payments in a two-column table of payment code and amount: rows are
 * loaded at construction, can be edited through the table, and toRecords turns them back into
 * records.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The payments of a stored receipt as an editable table of payment form code and amount.
 */
public class ReceiptPayments implements PaymentSet {

	private final DefaultTableModel table = new DefaultTableModel(new String[] {"Code", "Value"}, 0);

	public ReceiptPayments(List<DataRecord> rows) throws ReceiptFormatException {
		for (DataRecord row : rows) {
			// Every row must carry a payment code; the first row without one fails the whole
			// construction.
			if (!row.hasText("Code")) {
				throw new ReceiptFormatException("Płatność paragonu bez formy płatności");
			}
			table.addRow(new Object[] {row.getString("Code"), row.getDecimal("Value")});
		}
	}

	public TableModel getTable() {
		return table;
	}

	@Override
	public List<DataRecord> toRecords() {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		for (int i = 0; i < table.getRowCount(); i++) {
			DataStruct row = new DataStruct();
			row.put("Code", String.valueOf(table.getValueAt(i, 0)));
			// Parsing the cell's text accepts both a loaded BigDecimal and a value edited in as a
			// String.
			row.put("Value", new java.math.BigDecimal(String.valueOf(table.getValueAt(i, 1))));
			rows.add(row);
		}
		return rows;
	}
}
