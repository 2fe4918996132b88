/*
 * Gives access to the table and model held in the owning settings panel's binding. Both are read
 * through the owner at each call, so a later replacement of either is seen.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class TableBinding
        implements TableAccess {
    final SettingsPanel owner;

    TableBinding(SettingsPanel ext) {
        this.owner = ext;
    }

    @Override
    public TableModel getModel() {
        return this.owner.binding.model;
    }

    @Override
    public JTable getTable() {
        return this.owner.binding.table;
    }
}
