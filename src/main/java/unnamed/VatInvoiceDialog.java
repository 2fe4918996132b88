package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Issues a VAT invoice with a comment chosen from the document's texts or typed. When the comment
 * is obligatory an empty one is refused.
 *
 * The transport flag is passed by the caller; this plain dialog does not use it.
 */
public class VatInvoiceDialog extends OkCancelDialog {

    private final InvoiceVat invoice;
    private final ParameterSet parameters;
    private final boolean commentRequired;
    private final JComboBox<String> comment;

    public VatInvoiceDialog(Frame owner, InvoiceVat invoice, boolean transportEnabled, String title, String[] texts,
            boolean commentRequired, ParameterSet parameters) {
        super(owner, title);
        this.invoice = invoice;
        this.parameters = parameters;
        this.commentRequired = commentRequired;
        // Editable, so a typed comment becomes the selected item as well as one picked from the
        // texts.
        comment = new JComboBox<>(texts);
        comment.setEditable(true);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Komentarz:"), BorderLayout.NORTH);
        content.add(comment, BorderLayout.CENTER);
        setContent(content, null, null);
    }

    @Override
    protected boolean accept() {
        Object selected = comment.getSelectedItem();
        // A null choice, such as an empty list with nothing typed, counts as empty. Trimming makes
        // a comment of only spaces empty too.
        String text = selected == null ? "" : selected.toString().trim();
        // The required check comes first, so issue is never called with an empty comment when one
        // is obligatory.
        if (commentRequired && text.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Komentarz jest wymagany", getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {
            // Any exception keeps the dialog open and shows its message. Only true closes it.
            invoice.issue(text, parameters);
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
