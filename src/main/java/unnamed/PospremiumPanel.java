package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel with the data of the Pospremium service, in the menu font.
 */
public class PospremiumPanel extends JPanel {

    public PospremiumPanel(Frame owner, Font font, PospremiumService service) throws DatabaseException {
        super(new BorderLayout());
        // The table model is read once, here; a database failure means no panel is made.
        JTable table = new JTable(service.getTableModel());
        // Only the cells take the font, because the table header is a separate component and keeps
        // its own.
        table.setFont(font);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
