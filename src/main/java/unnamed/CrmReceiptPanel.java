package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Page with the lines of the receipt built from the other pages' choices.
 *
 * The colours, button size and scroll icons are passed by the caller; this plain page does not
 * use them.
 */
public class CrmReceiptPanel extends Page {

    public CrmReceiptPanel(ReceiptDataSource source, Frame owner, Icon icon, Object colorScheme, Object buttonSize,
            Icon upIcon, Icon downIcon) {
        super(owner, icon);
        // The table is built once, at construction, from the receipt's lines.
        JTable lines = new JTable(source.getReceipt().getLines());
        // Disabled, so lines can't be selected or edited; the page only shows them.
        lines.setEnabled(false);
        add(new JScrollPane(lines), BorderLayout.CENTER);
    }
}
