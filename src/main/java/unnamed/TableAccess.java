package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A panel's table and the model it shows, for those who read or change its rows
 * ({@link TableBinding}).
 */
public interface TableAccess {

	/**
	 * This is the data behind the table, through which rows are read and changed.
	 */
	TableModel getModel();

	JTable getTable();
}
