/*
 * Shows one cash document's amount and comment, and on OK writes them back and saves the document.
 * The comment box lists the type's comments but also takes typed text. accept() checks the
 * obligatory comment, then sets the amount and comment and calls save(). Any failure is shown in a
 * message box and accept() returns false.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The cash document dialog: the amount and a comment chosen from the document type's comment list
 * (or typed). OK saves the document (numbered, saved, printed); an empty comment is refused when
 * the list makes it obligatory. Not editable, it only shows the document.
 */
public class CashDocumentDialog extends OkCancelDialog {

    private final CashDocument document;
    private final boolean editable;
    private final JTextField amount = new JTextField(12);
    private final JComboBox<String> comment;

    public CashDocumentDialog(Window owner, CashDocument document, boolean editable) {
        super(owner, MessagesBundle.getInstance().getString("TVEReceiptDocumentSmall.Dokument_wplaty_wyplaty"));
        this.document = document;
        this.editable = editable;
        comment = new JComboBox<>(document.getComments());
        // Editable, so a comment outside the type's list can be typed.
        comment.setEditable(true);
        comment.setSelectedItem(document.getComment());
        // Two decimals, e.g. an amount of 5 shows as 5.00.
        amount.setText(document.getAmount().format("0.00"));
        amount.setEditable(editable);
        // A read-only dialog disables both inputs, so accept() has nothing to check.
        comment.setEnabled(editable);
        JPanel content = new JPanel(new GridLayout(2, 2, 5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(MessagesBundle.getInstance().getString("TVEReceiptDocumentSmall.Kwota")));
        content.add(amount);
        content.add(new JLabel(MessagesBundle.getInstance().getString("TVEReceiptDocumentSmall.Komentarz")));
        content.add(comment);
        setContent(content, null, null);
    }

    @Override
    protected boolean accept() {
        if (!editable) {
            return true;
        }
        Object selected = comment.getSelectedItem();
        // A null selection counts as empty, and trimming makes a blank entry such as "  " empty as
        // well.
        String text = selected == null ? "" : selected.toString().trim();
        if (document.isCommentObligatory() && text.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Komentarz jest wymagany", getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The amount is parsed before anything is set, so a bad amount leaves the document
        // unchanged. A failing save() still leaves the new amount and comment set on it.
        try {
            document.setAmount(Amounts.of(amount.getText().trim()));
            document.setComment(text);
            document.save();
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
