/*
 * Handles the hosted Cancel button. Each press calls close(true) on the ConfigDialogHost it was
 * given, so nothing is saved.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final ConfigDialogHost dialog;

    CancelButtonListener(ConfigDialogHost dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            dialog.close(true);
        } catch (ValidationException ex) {
        }
    }
}
