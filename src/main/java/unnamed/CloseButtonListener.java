/*
 * Routes the close button's action to the panel's saveSizeAndClose, so closing by button also
 * stores the current content size.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {

    final ReceiptItemsPanel panel;
 
    CloseButtonListener(ReceiptItemsPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        panel.saveSizeAndClose();
    }
}
