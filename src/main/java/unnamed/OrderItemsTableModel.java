/*
 * Read-only three-column table model over an order's items, showing name, quantity and value as
 * strings. It also supplies the column widths and decimal counts that OrderDetailsView uses to set
 * up renderers.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class OrderItemsTableModel extends AbstractTableModel {

	final OrderDetailsView view;
	private OrderItem[] items = null;
	private String[] columnNames = {
			MessagesBundle.getInstance().getString("TVEReceiptDetails.Nazwa"),
			MessagesBundle.getInstance().getString("TVEReceiptDetails.Ilosc"),
			MessagesBundle.getInstance().getString("TVEReceiptDetails.Wartosc") };

	public OrderItemsTableModel(OrderDetailsView view, OrderItem[] items) {
		super();
		this.view = view;
		this.items = items;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		// A null items array gives an empty table instead of failing.
		if (items != null)
			return items.length;
		else
			return 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A null item row shows blank, a null field shows the text "null", and a column past 2
		// shows "???".
		String ret = null;
		OrderItem item = items[rowIndex];
		if (item == null)
			ret = "";
		else {
			switch (columnIndex) {
			case 0:
				ret = item.name();
				break;
			case 1:
				ret = item.quantity();
				break;
			case 2:
				ret = item.value();
				break;
			default:
				ret = "???";
				break;
			}
		}
		if (ret != null)
			return ret;
		else
			return "null";
	}

	@Override
	public String getColumnName(int column) {
		// A column index past the end gives "???" rather than an exception.
		if (columnNames.length <= column)
			return "???";
		return columnNames[column];
	}

	/**
	 * Preferred pixel widths: the name column is 320, quantity and value are 65, and any other
	 * index is 100.
	 */
	public int columnWidth(int i) {
		switch (i) {
		case 0:
			return 320;
		case 1:
			return 65;
		case 2:
			return 65;
		}
		return 100;
	}
	
	/**
	 * Quantity and value get 4 decimals; the name column and any other index get 2.
	 */
	public int columnDecimals(int i) {
		switch (i) {
		case 1:
			return 4;
		case 2:
			return 4;
		}
		return 2;		
	}

}
