/*
 * Builds a dialog whose table shows the safe report from the configured report source, with a
 * right-aligned bar of two buttons below it. Drukuj turns the window title, the column headers and
 * every table row into text lines joined by " | " and sends them to the receipt printer; Zamknij
 * disposes the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Window with the report of the safe since it was opened; Drukuj prints it as text on the receipt
 * printer, Zamknij closes it, as in the report windows.
 */
public class SafeReportView extends JDialog {

    /**
     * @throws DateException when the safe is closed
     */
    public SafeReportView(Frame owner, Icon icon) throws DateException {
        super(owner, "Raport sejfu");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Only an ImageIcon carries an image a window can use, so any other kind of Icon leaves
        // the default window icon.
        if (icon instanceof ImageIcon) {
            setIconImage(((ImageIcon) icon).getImage());
        }
        // The report is read once, here; Drukuj later prints whatever the table model holds when
        // it is clicked.
        JTable table = new JTable(AppSettings.getConfig().getReportSource().safeReport());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton print = new JButton(MessagesBundle.getInstance().getString("ReportWindow.Drukuj"));
        print.addActionListener(e -> print(table));
        JButton close = new JButton(MessagesBundle.getInstance().getString("ReportWindow.Zamknij"));
        close.addActionListener(e -> dispose());
        buttons.add(print);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The size is set before centring, because setLocationRelativeTo places the window by its
        // current size.
        setSize(new Dimension(600, 400));
        setLocationRelativeTo(owner);
    }

    /** Prints the title, the headers and the rows of the report; a printer error is shown. */
    private void print(JTable table) {
        List<String> lines = new ArrayList<String>();
        lines.add(getTitle());
        // One array serves the header and every row; String.join copies it into a line before the
        // next pass overwrites it. For columns A, B and one row 1, 2 the lines are the title, "A |
        // B" and "1 | 2".
        String[] cells = new String[table.getColumnCount()];
        for (int column = 0; column < cells.length; column++) {
            cells[column] = table.getColumnName(column);
        }
        lines.add(String.join(" | ", cells));
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < cells.length; column++) {
                cells[column] = ReportWindow.text(table.getValueAt(row, column));
            }
            lines.add(String.join(" | ", cells));
        }
        try {
            AppFlags.getPrinter().printText(lines.toArray(new String[0]));
        } catch (PrintException ex) {
            // A printer failure is logged and shown, and the window stays open so the user can try
            // Drukuj again.
            AppFlags.getLogger().log(Level.SEVERE, getTitle(), ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
