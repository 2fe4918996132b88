/*
 * Shows a table report for a span of days. Both date fields start at today, and the constructor
 * loads today's whole day at once, so a failed first load escapes as ParameterWriteException. The
 * show button parses both fields, widens them to whole days and asks the subclass's load for a new
 * model. A bad date or failed load shows a message and keeps the old table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * Window with a report for a period of days: the dates from and to (today when it opens) and the
 * table the report source gives for them.
 */
abstract class ReportSourceDialog extends JDialog {

    private static final String DATE_PATTERN = "dd.MM.yyyy";

    protected final ReportSource source;
    private final JTextField from = new JTextField(10);
    private final JTextField to = new JTextField(10);
    private final JTable table = new JTable();

    ReportSourceDialog(Frame owner, String title, ReportSource source, boolean modal) throws ParameterWriteException {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.source = source;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Today is written with the same pattern that refresh parses, so pressing show without
        // edits reloads the same day.
        String today = Clock.now().format(DATE_PATTERN);
        from.setText(today);
        to.setText(today);
        JButton show = new JButton("Pokaż");
        show.addActionListener(e -> refresh());
        JButton close = new JButton("Zamknij");
        close.addActionListener(e -> dispose());
        JPanel period = new JPanel();
        period.add(new JLabel("Od:"));
        period.add(from);
        period.add(new JLabel("Do:"));
        period.add(to);
        period.add(show);
        period.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(period, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        // Calling the abstract load here runs the override before the subclass's own fields are
        // assigned, so it can rely on source but not on them.
        table.setModel(load(Clock.startOfDay(Clock.now()), Clock.endOfDay(Clock.now())));
        setSize(new Dimension(800, 600));
        setLocationRelativeTo(owner);
    }

    /**
     * The report for the days from and to, both whole days.
     */
    protected abstract TableModel load(DateFormatter from, DateFormatter to) throws ParameterWriteException;

    private void refresh() {
        try {
            // Start is the first moment of the from day and end the last moment of the to day, so
            // equal fields cover one full day; a from later than to is passed on unchecked.
            DateFormatter start = Clock.startOfDay(Clock.parse(DATE_PATTERN, from.getText().trim()));
            DateFormatter end = Clock.endOfDay(Clock.parse(DATE_PATTERN, to.getText().trim()));
            table.setModel(load(start, end));
        } catch (DateException e) {
            // The message names the expected pattern rather than the parser's text.
            JOptionPane.showMessageDialog(this, "Niepoprawna data (" + DATE_PATTERN + ")", getTitle(), JOptionPane.ERROR_MESSAGE);
        } catch (ParameterWriteException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
