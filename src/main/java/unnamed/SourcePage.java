/*
 * Shows a PageSource's rows in a single-selection table. The constructor fills the source once,
 * builds the table on its model and connects the selection to the source's select. Two buttons
 * step the selection one row up or down, and when searchable a text field runs a trimmed search on
 * Enter. An exception from select is shown on the page instead of leaving the listener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Page with a table of rows from a {@link PageSource}, buttons that move the selection up and
 * down, and optionally a search field. A row becomes the source's choice when selected.
 */
abstract class SourcePage extends Page {

    private final JTable table;

    SourcePage(Component owner, Icon icon, PageSource source, Icon upIcon, Icon downIcon, boolean searchable) {
        super(owner, icon);
        // The empty search runs before the JTable is created, so the model has been filled once
        // before the table first reads it.
        source.search("");
        table = new JTable(source.getTableModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> {
            // Skips the interim events of a drag and the event for a cleared selection (row -1),
            // so select is called once for each settled choice.
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
                try {
                    source.select(table.convertRowIndexToModel(table.getSelectedRow()));
                } catch (RuntimeException ex) {
                    showError(ex);
                }
            }
        });
        JButton up = new JButton(upIcon);
        up.addActionListener(e -> moveSelection(-1));
        JButton down = new JButton(downIcon);
        down.addActionListener(e -> moveSelection(1));
        JPanel moves = new JPanel(new BorderLayout());
        moves.add(up, BorderLayout.NORTH);
        moves.add(down, BorderLayout.SOUTH);
        if (searchable) {
            JTextField search = new JTextField();
            search.addActionListener(e -> source.search(search.getText().trim()));
            add(search, BorderLayout.NORTH);
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(moves, BorderLayout.EAST);
    }

    private void moveSelection(int step) {
        int row = table.getSelectedRow() + step;
        // A step past either end is ignored. With no row selected, down gives -1 + 1 = 0 and
        // selects the first row, while up gives -2 and does nothing.
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
            // The new selection fires the listener above, so the buttons also change the source's
            // choice.
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }
}
