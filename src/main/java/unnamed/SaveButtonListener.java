/*
 * Handles the hosted Save button. Each press runs saveConfig, which saves all panels in one
 * transaction and then closes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveButtonListener implements ActionListener {

    final ConfigDialog dialog;

    SaveButtonListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.saveConfig();
    }
}
