/*
 * Modal dialog with one button per CashierMode value. Pressing a button stores that mode in the
 * field and disposes the window, and the caller reads the choice with getMode.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Lets the cashier choose the mode of work, one button per mode. Closing the window keeps the
 * normal mode.
 */
public class CashierModeDialog extends JDialog {

    private CashierMode mode = CashierMode.NORMAL;

    public CashierModeDialog(Frame owner) {
        // APPLICATION_MODAL makes setVisible(true) block the caller until a button or the close
        // box disposes the window.
        super(owner, "Tryb pracy kasjera", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Zero rows lets GridLayout stack the buttons in one column, however many modes the enum
        // has.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        for (CashierMode m : CashierMode.values()) {
            JButton button = new JButton(m.toString());
            button.addActionListener(e -> {
                mode = m;
                dispose();
            });
            buttons.add(button);
        }
        setContentPane(buttons);
        pack();
        setLocationRelativeTo(owner);
    }

    public CashierMode getMode() {
        return mode;
    }
}
