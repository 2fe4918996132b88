/*
 * Handles the plain Save button. Each press runs saveConfig, the same save path that the hosted
 * Save button uses.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {

    final ConfigDialog dialog;

    SaveListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.saveConfig();
    }
}
