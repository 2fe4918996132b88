package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Panel with a list table under a header; a double click on a row is passed to the action handler
 * with the row number as the command.
 *
 * The flags, the empty arguments, the table settings, shop options, style and renderer are passed
 * by the caller; this plain panel does not use them.
 */
public class ListPanel extends JPanel {

    public ListPanel(Frame owner, TableLayout layout, boolean editable, boolean multiSelect, Object unused1, Object unused2,
            Object unused3, FormConfigHeaderPanel header, Object unused4, TableModel model, Object tableSettings,
            Object shopOptions, ListActionHandler handler, Object style, Object renderer) {
        super(new BorderLayout());
        JTable table = new JTable(model);
        // The caller's layout sets the table up before the listener and scroll pane are added.
        layout.apply(table);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // rowAtPoint gives -1 for a click below the last row; the check below ignores such
                // clicks.
                int row = table.rowAtPoint(e.getPoint());
                // Only double clicks act, so a single click just selects the row.
                if (e.getClickCount() == 2 && row >= 0) {
                    // The command is the model row converted from the view row, so it stays right
                    // when the table is sorted or filtered.
                    handler.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED,
                            Integer.toString(table.convertRowIndexToModel(row))));
                }
            }
        });
        // Without a header the scrolled table fills the panel alone.
        if (header != null) {
            add(header, BorderLayout.NORTH);
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
