package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of a {@link SettingsPanel} and the model it shows; the panel may put in another model.
 */
class SettingsTable {

	final JTable table = new JTable();

	/**
	 * Starts as the table's initial model; replacing either one does not change the other.
	 */
	TableModel model = table.getModel();
}
