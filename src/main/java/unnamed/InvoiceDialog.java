package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Issues an invoice for receipts: the receipt numbers (given, or typed when the invoice is for
 * several receipts), the buyer's tax number and whether a tax card is required. OK hands them to
 * the invoice, which issues itself in the given scope.
 *
 * The three server and transport flags are passed by the caller; this plain dialog does not use
 * them.
 */
public class InvoiceDialog extends OkCancelDialog {

    private final InvoiceDocument invoice;
    private final ConfigScope scope;
    private final JTextField receiptNumbers = new JTextField(30);
    private final JTextField buyerTaxId = new JTextField(15);
    private final JCheckBox taxCardRequired = new JCheckBox("Wymagana karta podatkowa");

    /**
     * @param title window title; null gives the plain invoice title
     * @param reprint the invoice is printed again: its data can't be changed
     */
    public InvoiceDialog(Frame owner, InvoiceDocument invoice, String receiptNumbers, boolean sendToServer, boolean correction,
            String title, boolean reprint, boolean limitExceeded, ConfigScope scope) {
        super(owner, title == null ? "Faktura do paragonu" : title);
        this.invoice = invoice;
        this.scope = scope;
        this.receiptNumbers.setText(receiptNumbers == null ? "" : receiptNumbers);
        // the receipt's number is typed when the caller gives none
        this.receiptNumbers.setEditable(!reprint && (receiptNumbers == null || receiptNumbers.isEmpty()));
        this.receiptNumbers.setName("receiptNumbers");
        buyerTaxId.setName("buyerTaxId");
        buyerTaxId.setEditable(!reprint);
        // Two columns, as many rows as needed. The empty label keeps the checkbox in the right
        // column.
        JPanel content = new JPanel(new GridLayout(0, 2, 5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Numery paragonów:"));
        content.add(this.receiptNumbers);
        content.add(new JLabel("NIP nabywcy:"));
        content.add(buyerTaxId);
        content.add(new JLabel());
        content.add(taxCardRequired);
        setContent(content, null, null);
    }

    /**
     * The receipt numbers are typed in the dialog.
     */
    public void setMultiReceipt(boolean multiReceipt) {
        // Applies regardless of reprint, replacing the rule set in the constructor.
        receiptNumbers.setEditable(multiReceipt);
    }

    public void setTaxCardRequired(boolean required) {
        taxCardRequired.setSelected(required);
    }

    @Override
    protected boolean accept() {
        try {
            // The fields are passed trimmed, and empty ones as empty strings. The invoice decides
            // whether they are acceptable.
            invoice.issue(receiptNumbers.getText().trim(), buyerTaxId.getText().trim(), taxCardRequired.isSelected(), scope);
            return true;
        } catch (Exception e) {
            // Returning false keeps the dialog open so the operator can correct the data. The
            // message is the exception's own.
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
