package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Tab with an open receipt and its lines. A receipt with no lines leaves its tab free for the next
 * sale.
 *
 * The context, views, printer, dictionary and display services and the three flags are passed by
 * the caller; this plain tab shows the receipt and does not use them.
 */
public class ReceiptPanel extends TabPanel {

    private final JTable lines = new JTable();
    private Receipt receipt;

    public ReceiptPanel(Frame owner, Receipt receipt, Object context, ProgressMonitor2 monitor, Object viewSettings,
            Object printerService, Object dictionaryService, boolean dirty, boolean editable, boolean readOnly, int tableIndex,
            Object displayService) {
        super();
        setLayout(new BorderLayout());
        setName(tableIndex >= 0 ? "Stolik " + tableIndex : "Paragon");
        add(new JScrollPane(lines), BorderLayout.CENTER);
        setReceipt(receipt);
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
        lines.setModel(receipt.getLines());
    }

    /**
     * True while the receipt has no lines.
     */
    public boolean isFree() {
        return receipt.getLines().getRowCount() == 0;
    }

    /**
     * Ends the work on this receipt; with closeTab the tab leaves the window.
     */
    public void finish(boolean closeTab) {
        Container parent = getParent();
        if (closeTab && parent != null) {
            parent.remove(this);
            parent.revalidate();
            parent.repaint();
        }
    }
}
