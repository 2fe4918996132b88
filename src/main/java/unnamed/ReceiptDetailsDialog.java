/*
 * Opens a modal window listing, in a disabled table, the receipt rows the database's receipt
 * repository returns for a filter, with the label's text as the window title, the label itself as
 * the top caption, and a button that disposes the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Read-only view of the receipts the filter selects, under a caption.
 */
public class ReceiptDetailsDialog extends JDialog {

    public ReceiptDetailsDialog(Frame owner, ReceiptFilter filter, Icon closeIcon, JLabel caption) throws DatabaseException {
        super(owner, caption.getText(), ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // A DatabaseException from the repository leaves the constructor before any content is
        // added.
        JTable table = new JTable(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReceiptRepository().getDetails(filter));
        // Disabled so that rows can be neither selected nor edited.
        table.setEnabled(false);
        JButton close = new JButton("Zamknij", closeIcon);
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(caption, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(new Dimension(700, 500));
        setLocationRelativeTo(owner);
    }
}
