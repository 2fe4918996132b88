package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks for the description of a takeaway or delivery receipt.
 *
 * The field options, keyboard, customer, field layout and dialog settings are passed by the
 * caller; this plain dialog edits only the description and does not use them.
 */
public class DescriptionDialog extends OkCancelDialog {

    /**
     * Five rows by forty columns set the field's preferred size inside the scroll pane.
     */
    private final JTextArea description = new JTextArea(5, 40);

    public DescriptionDialog(Frame owner, FieldOptions options, Object keyboardLayout, ReceiptCustomer customer, FieldLayout layout,
            Object keyboardService, Object dialogSettings) {
        super(owner, "Opis rachunku");
        // Wrapping at word boundaries keeps a long description within the field's width.
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Opis:"), BorderLayout.NORTH);
        content.add(new JScrollPane(description), BorderLayout.CENTER);
        setContent(content, null, null);
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public String getDescription() {
        // The text is returned as typed, untrimmed, and may be empty.
        return description.getText();
    }
}
