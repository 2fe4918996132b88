/*
 * Shows numbers in table cells rounded to a fixed number of decimal places and right-aligned; any
 * other value is passed on unchanged and left-aligned.
 */
package unnamed;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell showing a number to its decimal places, right-aligned; a text stays as it is.
 */
class DecimalCellRenderer extends DefaultTableCellRenderer {

	private final int decimals;

	DecimalCellRenderer(int decimals) {
		this.decimals = decimals;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Object shown = value;
		if (value instanceof Amount) {
			shown = ((Amount) value).round(decimals).toBigDecimal().toPlainString();
		} else if (value instanceof Number) {
			// Going through toString keeps a double's short decimal text, so with 2 places 2.345
			// rounds HALF_UP to "2.35"; toPlainString avoids exponent notation.
			shown = new BigDecimal(value.toString()).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
		}
		super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
		// Alignment is chosen from the original value, since shown is already a String here.
		setHorizontalAlignment(value instanceof Amount || value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
		return this;
	}
}
