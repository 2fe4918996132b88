package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Window with the report of the safe since it was opened.
 */
public class SafeReportView extends JDialog {

    /**
     * @throws DateException when the safe is closed
     */
    public SafeReportView(Frame owner, Icon icon) throws DateException {
        super(owner, "Raport sejfu");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        if (icon instanceof ImageIcon) {
            setIconImage(((ImageIcon) icon).getImage());
        }
        JTable table = new JTable(AppSettings.getConfig().getReportSource().safeReport());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setSize(new Dimension(600, 400));
        setLocationRelativeTo(owner);
    }
}
