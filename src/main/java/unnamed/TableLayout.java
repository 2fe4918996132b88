package unnamed;

import java.awt.Frame;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Which columns of a list table are shown: those of the column list.
 */
public class TableLayout {

    private final ColumnList columns;

    public TableLayout(Frame owner, ColumnList columns, Frame host) {
        this.columns = columns;
    }

    /**
     * Removes from the table's view the columns the column list doesn't hold.
     */
    void apply(JTable table) {
        TableColumnModel model = table.getColumnModel();
        // The loop walks from the last column down, so a removal does not shift the columns still
        // to visit.
        for (int i = model.getColumnCount() - 1; i >= 0; i--) {
            TableColumn column = model.getColumn(i);
            // Columns match by model index, so this holds after columns were moved in the view.
            if (!columns.contains(column.getModelIndex())) {
                model.removeColumn(column);
            }
        }
    }
}
