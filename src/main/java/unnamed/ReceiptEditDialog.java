package unnamed;

import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Changes the payments of a receipt: the table of the draft's payments is edited in place and
 * the caller saves them when the dialog is confirmed.
 */
public class ReceiptEditDialog extends OkCancelDialog {

    public ReceiptEditDialog(Frame owner, SaleDocument draft, int receiptNumber) {
        super(owner, "Zmiana formy płatności paragonu nr " + receiptNumber);
        // Edits go straight into the draft's payment table; saving them on confirm is the caller's
        // job.
        JTable payments = new JTable(draft.getPaymentTable());
        setContent(new JScrollPane(payments), null, null);
    }
}
