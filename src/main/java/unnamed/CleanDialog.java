/*
 * Builds an OK/Cancel dialog with a date field and four backup checkboxes, all in the caller's
 * font. accept turns the entries into CleanOptions, but only when the date is blank or parses as
 * dd.MM.yyyy; getOptions then returns them.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the cut-off date of the database clean and for the backups made before and after it.
 * An empty date gives options without a date.
 */
public class CleanDialog extends OkCancelDialog {

    /**
     * Used both in the label shown to the operator and in the parse, so the hint and the accepted
     * format always match.
     */
    private static final String DATE_PATTERN = "dd.MM.yyyy";

    private final JTextField date = new JTextField(10);
    private final JCheckBox backupBefore = new JCheckBox("Backup bazy przed czyszczeniem");
    private final JCheckBox compressBefore = new JCheckBox("Kompresja ZIP backupu przed czyszczeniem");
    private final JCheckBox backupAfter = new JCheckBox("Backup bazy po czyszczeniu");
    private final JCheckBox compressAfter = new JCheckBox("Kompresja ZIP backupu po czyszczeniu");
    private CleanOptions options;

    public CleanDialog(Frame owner, Font font) {
        super(owner, "Czyszczenie bazy");
        JPanel content = new JPanel(new GridLayout(0, 1, 5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Usuń dane do dnia (" + DATE_PATTERN + "):"));
        content.add(date);
        content.add(backupBefore);
        content.add(compressBefore);
        content.add(backupAfter);
        content.add(compressAfter);
        // Sets the font on every component added above, so it must run after the last add.
        for (int i = 0; i < content.getComponentCount(); i++) {
            content.getComponent(i).setFont(font);
        }
        setContent(content, null, null);
    }

    @Override
    protected boolean accept() {
        // Stays null when the field is blank, which CleanOptions reads as no cut-off date given.
        DateFormatter cutOff = null;
        String text = date.getText().trim();
        if (!text.isEmpty()) {
            try {
                // The parse is strict: 32.01.2024 or text missing the year fails, and the dialog
                // shows an error instead of closing.
                cutOff = Clock.parse(DATE_PATTERN, text);
            } catch (DateException e) {
                JOptionPane.showMessageDialog(this, "Niepoprawna data: " + text, getTitle(), JOptionPane.ERROR_MESSAGE);
                // options is assigned only on the path below, so a rejected date leaves it as it
                // was.
                return false;
            }
        }
        options = new CleanOptions(cutOff, backupBefore.isSelected(), compressBefore.isSelected(),
                backupAfter.isSelected(), compressAfter.isSelected());
        return true;
    }

    /**
     * The options confirmed in the dialog; null when it was cancelled.
     */
    public CleanOptions getOptions() {
        return options;
    }
}
