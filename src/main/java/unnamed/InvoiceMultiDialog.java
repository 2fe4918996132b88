package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the receipts of an invoice for several receipts (numbers separated by commas or
 * spaces) and for the buyer's tax number.
 */
public class InvoiceMultiDialog extends OkCancelDialog {

    private final InvoiceDocument invoice;
    private final JTextField receiptNumbers = new JTextField(30);
    private final JTextField buyerTaxId = new JTextField(15);

    /**
     * @param modal not used: the dialog always waits for the answer
     */
    public InvoiceMultiDialog(Frame owner, InvoiceDocument invoice, String title, boolean modal) {
        // The modal flag is not passed on.
        super(owner, title);
        this.invoice = invoice;
        JPanel content = new JPanel(new GridLayout(0, 2, 5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Numery paragonów:"));
        content.add(receiptNumbers);
        content.add(new JLabel("NIP nabywcy:"));
        content.add(buyerTaxId);
        setContent(content, null, null);
    }

    @Override
    protected boolean accept() {
        // OK is refused while no number is given; a field holding only commas or spaces counts as
        // empty.
        if (getReceiptNumbers().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Podaj numery paragonów", getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public List<String> getReceiptNumbers() {
        List<String> numbers = new ArrayList<>();
        // This splits on runs of commas and whitespace, so "12, 13  14" gives 12, 13, 14. A
        // leading separator gives an empty first piece, which is dropped below.
        for (String number : receiptNumbers.getText().split("[,\\s]+")) {
            if (!number.isEmpty()) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    /**
     * The buyer's tax number.
     */
    public String getCustomerData() {
        // Trimmed, and possibly empty, since accept checks only the receipt numbers.
        return buyerTaxId.getText().trim();
    }

    /**
     * The invoice the dialog was opened for, with its comments and settings.
     */
    public InvoiceDocument getInvoiceOptions() {
        return invoice;
    }
}
