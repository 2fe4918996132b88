package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the receipt of an invoice (by its number) and the buyer's tax number; OK hands them to
 * the checker, which fills and checks the invoice.
 *
 * The documents store, terminal type, server mode and the barcode, customer-card and coupon flags
 * are passed by the caller; this plain dialog does not use them.
 */
public class InvoiceOptionsDialog extends OkCancelDialog {

    private final InvoiceChecker checker;
    private final JTextField receiptNumber = new JTextField(15);
    private final JTextField buyerTaxId = new JTextField(15);

    public InvoiceOptionsDialog(Frame owner, InvoiceChecker checker, Object documents, Icon cancelIcon, Icon okIcon,
            boolean printBarcodeSystemNo, pl.com.galnolix.pcpos7.application.main.PosType posType, ServerMode serverMode,
            boolean readOnly, boolean customerCardEnabled, boolean showCouponButtons, boolean couponValidation) {
        super(owner, "Faktura");
        this.checker = checker;
        JPanel content = new JPanel(new GridLayout(0, 2, 5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Numer paragonu:"));
        content.add(receiptNumber);
        content.add(new JLabel("NIP nabywcy:"));
        content.add(buyerTaxId);
        // The names let the two fields be told apart by component name.
        receiptNumber.setName("receiptNumber");
        buyerTaxId.setName("buyerTaxId");
        setContent(content, okIcon, cancelIcon);
    }

    /** Finds the receipt of the number typed and hands it with the NIP to the checker. */
    @Override
    protected boolean accept() {
        // Both fields are trimmed first. If finding the receipt or the check throws, the dialog
        // stays open and shows the exception's message instead of accepting.
        try {
            checker.check(buyerTaxId.getText().trim(), ReceiptInvoice.findReceipt(receiptNumber.getText().trim()));
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public boolean isCancelled() {
        // The opposite of isConfirmed; a failed check in accept returns false, so it never counts
        // as a confirmation.
        return !isConfirmed();
    }
}
