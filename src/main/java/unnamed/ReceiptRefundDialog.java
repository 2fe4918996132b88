package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Makes a refund document for a receipt: the receipt given, or the one whose number is typed, and
 * the refund comment. OK hands them to the document, which records the refund.
 *
 * The refund options are passed by the caller; this plain dialog does not use them.
 */
public class ReceiptRefundDialog extends OkCancelDialog {

    private final InvoiceDocument document;
    private final JTextField receiptNumber = new JTextField(15);
    private final JTextField comment = new JTextField(30);

    public ReceiptRefundDialog(Frame owner, InvoiceDocument document, Object refundOptions) {
        super(owner, "Zwrot do paragonu");
        this.document = document;
        JPanel content = new JPanel(new GridLayout(0, 2, 5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Numer paragonu:"));
        content.add(receiptNumber);
        content.add(new JLabel("Komentarz:"));
        content.add(comment);
        setContent(content, null, null);
    }

    /**
     * The refund is for this receipt; its number is no longer typed.
     */
    public void setReceipt(Receipt receipt) {
        receiptNumber.setText(receipt.getNumberText());
        receiptNumber.setEditable(false);
    }

    @Override
    protected boolean accept() {
        try {
            document.refund(receiptNumber.getText().trim(), comment.getText().trim());
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
