package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog with OK and Cancel buttons under its content. The window waits in setVisible(true)
 * until the user answers; the caller then reads {@link #isConfirmed()} and the dialog's fields.
 */
abstract class OkCancelDialog extends JDialog {

    /**
     * Set only when OK is pressed and accept() agrees; Anuluj or closing the window leaves it
     * false.
     */
    private boolean confirmed;

    OkCancelDialog(Window owner, String title) {
        // Being application-modal, setVisible(true) blocks until dispose(), so the caller can read
        // isConfirmed() straight after it.
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Puts the content above the button row and sizes the dialog to it.
     */
    protected void setContent(JComponent content, Icon okIcon, Icon cancelIcon) {
        JButton ok = new JButton("OK", okIcon);
        ok.addActionListener(e -> {
            if (accept()) {
                // Set before dispose(), so it is already true when setVisible(true) returns to the
                // caller.
                confirmed = true;
                dispose();
            }
        });
        JButton cancel = new JButton("Anuluj", cancelIcon);
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter also presses OK, so accept() runs for Enter as for a click.
        getRootPane().setDefaultButton(ok);
        // Sizes the dialog only after the content and buttons are in.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Runs when OK is pressed; returning false keeps the dialog open (e.g. after a message about
     * a wrong value).
     */
    protected boolean accept() {
        return true;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
