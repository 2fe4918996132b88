/*
 * Keeps the two override fields of a FiscalPrinterPanel editable only while its defaults check box
 * is cleared.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckboxEnableListener implements ChangeListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  CheckboxEnableListener(FiscalPrinterPanel p, ConfigDialog d)
  {
    this.panel = p;
    this.dialog = d;
  }

	public void stateChanged(ChangeEvent evt)
  {
    // The check box is read directly, not through the event source, so every change event
    // recomputes both fields from its current state.
    panel.firstOverrideField.setEnabled( !panel.defaultsCheckBox.isSelected() );
    panel.secondOverrideField.setEnabled( !panel.defaultsCheckBox.isSelected() );
  }
}
