package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for an amount not above a given maximum. After the dialog closes {@link #getAmount()}
 * gives the amount entered, or null when the dialog was cancelled.
 */
public class AmountDialog extends OkCancelDialog {

    private final Amount maxValue;
    private final JTextField field = new JTextField(12);
    private Amount amount;

    /**
     * @param alignHoriz horizontal alignment of the entered text (SwingConstants)
     * @param alignVert vertical alignment of the label (SwingConstants)
     * @param readOnly the maximum is shown and taken as it is, without editing
     */
    public AmountDialog(Frame owner, String label, String title, Amount maxValue, int alignHoriz, int alignVert, boolean readOnly, Icon icon) {
        super(owner, title);
        this.maxValue = maxValue;
        // Only an ImageIcon gives the window an image; other icons appear only in the label.
        if (icon instanceof ImageIcon) {
            setIconImage(((ImageIcon) icon).getImage());
        }
        JLabel caption = new JLabel(label, icon, JLabel.LEADING);
        caption.setVerticalAlignment(alignVert);
        field.setHorizontalAlignment(alignHoriz);
        // Read-only shows the maximum, so that it is accepted as it stands.
        if (maxValue != null && readOnly) {
            field.setText(maxValue.toString());
        }
        field.setEditable(!readOnly);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(caption, BorderLayout.NORTH);
        content.add(field, BorderLayout.CENTER);
        setContent(content, null, null);
    }

    @Override
    protected boolean accept() {
        Amount value;
        try {
            // A comma is taken as the decimal separator too: "12,50" reads as 12.50. Text with
            // grouping or letters is refused with a message.
            value = Amounts.of(field.getText().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Niepoprawna kwota: " + field.getText(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // An amount equal to the maximum passes. No lower limit is checked, so zero and negative
        // amounts pass as well.
        if (maxValue != null && value.compareTo(maxValue) > 0) {
            JOptionPane.showMessageDialog(this, "Kwota nie może przekroczyć " + maxValue, getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Set only on acceptance, so a cancelled dialog leaves getAmount null.
        amount = value;
        return true;
    }

    public Amount getAmount() {
        return amount;
    }
}
