package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Prints a WZ (goods issue) document in the given layout, without a print progress window.
 *
 * The button factory is passed by the caller; this plain dialog does not use it.
 */
public class WzDialog extends JDialog {

    public WzDialog(ButtonFactory buttons, SaleDocument document, PrintoutKind kind, String title) {
        // No owner frame. Application-modal, so the rest of the program's windows are blocked
        // until this dialog closes.
        super((java.awt.Frame) null, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton print = new JButton("Drukuj");
        print.addActionListener(e -> {
            try {
                document.print(null, kind, false, true);
                // The dialog closes only after a successful print. On failure it stays open, so
                // the user can print again or close it.
                dispose();
            } catch (Exception ex) {
                // Any exception from printing is shown with its message, under the dialog's title.
                JOptionPane.showMessageDialog(this, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            }
        });
        JButton close = new JButton("Zamknij");
        close.addActionListener(e -> dispose());
        JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        row.add(print);
        row.add(close);
        JLabel caption = new JLabel(title);
        caption.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(caption, BorderLayout.CENTER);
        getContentPane().add(row, BorderLayout.SOUTH);
        pack();
        // Centred on the screen, after pack has sized the dialog.
        setLocationRelativeTo(null);
    }
}
