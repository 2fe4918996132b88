/*
 * Enables the panel's optional field whenever the combo box that fired the event has anything but
 * its first entry selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class EnableOnSelectListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  EnableOnSelectListener(FiscalPrinterPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent evt )
  {
    JComboBox source = (JComboBox)evt.getSource();
    // Index 0 disables the field; any other index enables it, including -1 when nothing is
    // selected.
    panel.optionalField.setEnabled(source.getSelectedIndex() != 0);
  }
}
