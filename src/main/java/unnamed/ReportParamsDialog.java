package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Asks for the parameters of a report. Each parameter gets a row with its label: a yes/no choice
 * for NO_YES_COMBO parameters (values "1" and "0"), a text field for the others (a date field
 * proposes the parameter's date, or else today moved by its default days, as yyyy-MM-dd, with the
 * time for a date and time). OK writes the entered values back into
 * the parameters (an empty date field gives null, an empty text field an empty text; a date field
 * also its date, and a text that is not a date is refused with a message); Cancel leaves them as
 * they were.
 */
public class ReportParamsDialog extends JDialog {

    /**
     * Index 0 is no and index 1 is yes; the stored values "0" and "1" follow these indexes.
     */
    private static final String[] NO_YES = {"Nie", "Tak"};

    private final List<? extends ReportParameter> params;
    private final List<JComponent> fields = new ArrayList<>();
    private boolean confirmed;

    /**
     * @param modal whether the dialog blocks the window under it
     * @param touchMode larger font for a touch screen
     * @param keyboardIcon not used: this dialog has no on-screen keyboard
     */
    public ReportParamsDialog(Frame owner, List<? extends ReportParameter> params, String title, boolean modal, boolean touchMode,
            Icon icon, Icon okIcon, Icon cancelIcon, Icon keyboardIcon, Icon clearIcon, Icon upIcon, Icon downIcon) {
        // When modeless, the window underneath keeps working while the dialog is open.
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.params = params;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Only an ImageIcon carries an image for the title bar; other icons are ignored.
        if (icon instanceof ImageIcon) {
            setIconImage(((ImageIcon) icon).getImage());
        }
        // In touch mode every label, field and button is drawn at 18 points.
        Font font = touchMode ? getFont().deriveFont(Font.PLAIN, 18f) : getFont();

        // Two columns: each parameter adds its label and then its field, so the pairs stay on one
        // row.
        JPanel rows = new JPanel(new GridLayout(0, 2, 5, 5));
        rows.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        for (ReportParameter param : params) {
            JComponent field;
            if (param.getKind() == ParameterKind.NO_YES_COMBO) {
                JComboBox<String> choice = new JComboBox<>(NO_YES);
                // Only "1" selects yes; null or any other value selects no.
                choice.setSelectedIndex("1".equals(param.getValue()) ? 1 : 0);
                field = choice;
            } else if (param.getValue() == null && pattern(param) != null) {
                DateFormatter proposed = param.getDate();
                if (proposed == null) {
                    proposed = Clock.now();
                    // e.g. a default of -7 proposes the day one week before today.
                    proposed.addDays(param.getDefaultDate());
                }
                field = new JTextField(proposed.format(pattern(param)), 15);
            } else {
                field = new JTextField(param.getValue() == null ? "" : param.getValue(), 15);
            }
            JLabel label = new JLabel(param.getLabel());
            label.setFont(font);
            field.setFont(font);
            rows.add(label);
            rows.add(field);
            // fields keeps the order of params; storeValues matches them by index.
            fields.add(field);
        }
        JScrollPane scroll = new JScrollPane(rows);

        JButton up = new JButton(upIcon);
        up.addActionListener(e -> scrollBy(scroll, -1));
        JButton down = new JButton(downIcon);
        down.addActionListener(e -> scrollBy(scroll, 1));
        JButton clear = new JButton("Wyczyść", clearIcon);
        clear.addActionListener(e -> clearFields());
        JButton ok = new JButton("OK", okIcon);
        ok.addActionListener(e -> {
            try {
                // When a date is refused, the dialog stays open and confirmed stays false.
                storeValues();
            } catch (DateException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), title, JOptionPane.WARNING_MESSAGE);
                return;
            }
            confirmed = true;
            dispose();
        });
        JButton cancel = new JButton("Anuluj", cancelIcon);
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        for (JButton b : new JButton[] {up, down, clear, ok, cancel}) {
            b.setFont(font);
            buttons.add(b);
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private static void scrollBy(JScrollPane scroll, int direction) {
        JScrollBar bar = scroll.getVerticalScrollBar();
        // One block per click: -1 scrolls up, 1 scrolls down.
        bar.setValue(bar.getValue() + direction * bar.getBlockIncrement(direction));
    }

    /**
     * Empties the text fields and sets the choices to no; the parameters change only on OK.
     */
    private void clearFields() {
        for (JComponent field : fields) {
            if (field instanceof JTextField) {
                ((JTextField) field).setText("");
            } else {
                ((JComboBox<?>) field).setSelectedIndex(0);
            }
        }
    }

    /** The format of a date field's text; null for a field of another kind. */
    private static String pattern(ReportParameter param) {
        // DATE and DATE_TIME are the only kinds treated as dates.
        if (param.getKind() == ParameterKind.DATE) {
            return "yyyy-MM-dd";
        }
        return param.getKind() == ParameterKind.DATE_TIME ? "yyyy-MM-dd HH:mm" : null;
    }

    /** A date field's text is also read as its date; a text that is not one throws. */
    private void storeValues() throws DateException {
        // Every date is parsed before any value is written, so a refused date leaves all values
        // untouched. Dates of the fields before it are already stored.
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) instanceof JTextField && pattern(params.get(i)) != null) {
                String text = ((JTextField) fields.get(i)).getText().trim();
                // An empty date field clears the parameter's date instead of keeping the old one.
                params.get(i).setDate(text.isEmpty() ? null : Clock.parse(pattern(params.get(i)), text));
            }
        }
        for (int i = 0; i < fields.size(); i++) {
            JComponent field = fields.get(i);
            String value;
            if (field instanceof JTextField) {
                String text = ((JTextField) field).getText().trim();
                // Null on an empty date field lets the next opening propose a date again.
                value = text.isEmpty() && pattern(params.get(i)) != null ? null : text;
            } else {
                // Only index 1 stores "1"; any other selection stores "0".
                value = ((JComboBox<?>) field).getSelectedIndex() == 1 ? "1" : "0";
            }
            params.get(i).setValue(value);
        }
    }

    /**
     * True only after OK stored the values; Cancel, closing the window or a refused date leave it
     * false.
     */
    public boolean isConfirmed() {
        return confirmed;
    }
}
