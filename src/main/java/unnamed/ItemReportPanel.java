package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel with the report of one item.
 */
public class ItemReportPanel extends JPanel {

    /**
     * @param owner the main window (not used by this plain panel)
     * @param editable whether the report table can be edited
     */
    public ItemReportPanel(Frame owner, ReportSource source, boolean editable, ConfigScope item) throws ReportException {
        // BorderLayout lets the scrolled table fill the whole panel.
        super(new BorderLayout());
        JTable table = new JTable(source.itemReport(item));
        // A disabled table takes no edits or selection, so a read-only report can't be changed in
        // place.
        table.setEnabled(editable);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
