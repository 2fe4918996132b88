package unnamed;

import java.awt.Frame;

/**
 * Tab with a new receipt being built ({@link ReceiptPanel}), with the print choices the main
 * window turns on. The receipt work itself (items, payment, printing) is the receipt model's.
 *
 * The context, views, print and discount options and the flags are passed by the caller; this
 * tab does not use them.
 */
public class ReceiptDialog extends ReceiptPanel {

    private final ReceiptModel model;

    /**
     * Everything goes to ReceiptPanel; only the model is kept here, for the print switches and the
     * import.
     */
    public ReceiptDialog(Frame owner, ReceiptModel model, Object context, ProgressMonitor2 monitor, Object viewOptions,
            Object printOptions, Object discountOptions, boolean dirty, boolean editable, boolean readOnly, int tableIndex,
            Object receiptFlags) {
        super(owner, model, context, monitor, viewOptions, printOptions, discountOptions, dirty, editable, readOnly,
                tableIndex, receiptFlags);
        this.model = model;
    }

    /**
     * The receipt is printed once it is paid.
     */
    public void enablePrintAfterReceipt() {
        // These switches only turn an option on; nothing in this tab turns it off again.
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
        // Parsing and filling are the model's work; their errors reach the caller as
        // DataException.
        model.importText(xmlText);
    }
}
