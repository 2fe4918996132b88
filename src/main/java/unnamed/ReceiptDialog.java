package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Tab with a new receipt being built: its lines, and the print choices the main window turns on.
 * The receipt work itself (items, payment, printing) is the receipt model's.
 *
 * The context, views, print and discount options and the flags are passed by the caller; this
 * plain tab does not use them.
 */
public class ReceiptDialog extends TabPanel {

    private final ReceiptModel model;

    public ReceiptDialog(Frame owner, ReceiptModel model, Object context, ProgressMonitor2 monitor, Object viewOptions,
            Object printOptions, Object discountOptions, boolean dirty, boolean editable, boolean readOnly, int tableIndex,
            Object receiptFlags) {
        super();
        this.model = model;
        setLayout(new BorderLayout());
        setName("Paragon");
        add(new JScrollPane(new JTable(model.getLines())), BorderLayout.CENTER);
    }

    /**
     * The receipt is printed once it is paid.
     */
    public void enablePrintAfterReceipt() {
        model.setPrintAfterReceipt(true);
    }

    /**
     * Printing starts without asking.
     */
    public void enableAutoPrint() {
        model.setAutoPrint(true);
    }

    /**
     * Fills the receipt from its XML text.
     */
    public void loadText(String xmlText) throws DataException {
        model.importText(xmlText);
    }
}
