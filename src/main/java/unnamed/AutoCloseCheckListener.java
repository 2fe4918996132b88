/*
 * Copies the checkbox's selected state into the panel's layout store on every change event, so the
 * auto-close setting follows the box as the user toggles it.
 */
package unnamed;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AutoCloseCheckListener implements ChangeListener {

    final ReceiptItemsPanel panel;
    final JCheckBox checkBox;
 
    AutoCloseCheckListener(ReceiptItemsPanel panel, JCheckBox checkBox) {
        this.panel = panel;
        this.checkBox = checkBox;
    }
    
    @Override
    public void stateChanged(ChangeEvent ce) {
        panel.layoutStore.setAutoCloseEnabled(checkBox.isSelected());
    }
}
