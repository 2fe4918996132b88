/*
 * Exposes the owning SettingsPanel's table and its model. Both are read through
 * owner.content.tablePanel on each call, so later replacements of those objects are seen.
 */
package unnamed;

import javax.swing.JTable;

class TableViewAdapter implements TableAccess{
    final SettingsPanel owner;

    TableViewAdapter(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public TableModel getTableModel() {
        return this.owner.content.tablePanel.tableModel;
    }

    @Override
    public JTable getTable() {
        return this.owner.content.tablePanel.table;
    }
}
