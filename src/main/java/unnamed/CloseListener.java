/*
 * Handles the plain Cancel button by calling closeDialog, which hides and disposes the dialog and
 * its owner frame without saving.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {

    final ConfigDialog dialog;

    CloseListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.closeDialog();
    }
}
