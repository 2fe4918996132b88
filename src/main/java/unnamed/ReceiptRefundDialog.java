package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Makes a refund document for a receipt: the receipt given, or the one whose number is typed
 * (Enter shows its lines), the quantity returned of each line (column "Zwrot") and the refund
 * comment. OK hands them to the document, which records the refund.
 *
 * The refund options are passed by the caller; this plain dialog does not use them.
 */
public class ReceiptRefundDialog extends OkCancelDialog {

    private final InvoiceDocument document;
    private final JTextField receiptNumber = new JTextField(15);
    private final JTextField comment = new JTextField(30);
    private String shownNumber;
    private final DefaultTableModel lines = new DefaultTableModel(new String[] {"Towar", "Ilość", "Cena", "Zwrot"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the Zwrot column can be edited; name, quantity and price come from the receipt.
            return column == 3;
        }
    };

    public ReceiptRefundDialog(Frame owner, InvoiceDocument document, Object refundOptions) {
        super(owner, "Zwrot do paragonu");
        this.document = document;
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel("Numer paragonu:"));
        fields.add(receiptNumber);
        fields.add(new JLabel("Komentarz:"));
        fields.add(comment);
        receiptNumber.setName("receiptNumber");
        comment.setName("comment");
        // Enter in the number field looks the receipt up and fills the table.
        receiptNumber.addActionListener(e -> showLines());
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fields, BorderLayout.NORTH);
        content.add(new JScrollPane(new JTable(lines)), BorderLayout.CENTER);
        setContent(content, null, null);
        setSize(600, 400);
    }

    /**
     * The refund is for this receipt; its number is no longer typed.
     */
    public void setReceipt(Receipt receipt) {
        // The number is set before the lines, so showLines records it as the shown number and
        // accept does not look it up again.
        receiptNumber.setText(receipt.getNumberText());
        receiptNumber.setEditable(false);
        // The receipt must be a StoredReceipt; any other kind throws ClassCastException.
        showLines((StoredReceipt) receipt);
    }

    /** Shows the lines of the receipt of the number typed. */
    private void showLines() {
        try {
            showLines(ReceiptInvoice.findReceipt(receiptNumber.getText().trim()));
        } catch (Exception e) {
            // A failed lookup empties the table, so OK looks the number up again instead of using
            // old lines.
            lines.setRowCount(0);
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showLines(StoredReceipt receipt) {
        lines.setRowCount(0);
        // The number whose lines are shown; accept compares it with the field to notice a number
        // changed after Enter.
        shownNumber = receiptNumber.getText().trim();
        List<DataRecord> items = receipt.rows("Items");
        for (DataRecord item : items) {
            // Each line starts with a return of 0, so lines left untouched return nothing.
            lines.addRow(new Object[] {item.getString("Name"), item.getDecimal("Quantity"), item.getDecimal("Price"), "0"});
        }
    }

    @Override
    protected boolean accept() {
        try {
            if (lines.getRowCount() == 0) {
                // When the number was typed without Enter, the lines are loaded here and accepted
                // in the same step, each with a return of 0.
                showLines(ReceiptInvoice.findReceipt(receiptNumber.getText().trim()));
            } else if (!receiptNumber.getText().trim().equals(shownNumber)) {
                showLines(ReceiptInvoice.findReceipt(receiptNumber.getText().trim()));
                return false;
            }
            Amount[] quantities = new Amount[lines.getRowCount()];
            for (int i = 0; i < quantities.length; i++) {
                // A comma is read as the decimal point, so "1,5" is 1.5; an empty cell counts as
                // 0.
                String typed = String.valueOf(lines.getValueAt(i, 3)).trim().replace(',', '.');
                // Text that is not a number throws here; the message is shown and the dialog stays
                // open.
                quantities[i] = Amounts.of(new BigDecimal(typed.isEmpty() ? "0" : typed));
            }
            document.refund(receiptNumber.getText().trim(), quantities, comment.getText().trim());
            // True closes the dialog; every failure returns false and keeps it open.
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
