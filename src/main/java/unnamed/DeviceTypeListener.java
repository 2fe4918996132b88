/*
 * Enables the petrol panel's IP address and port fields only when the third entry is chosen in the
 * combo box that fired the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class DeviceTypeListener implements ActionListener
{
  final PetrolConfigPanel panel;
  final ConfigDialog dialog;
  DeviceTypeListener(PetrolConfigPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent evt )
  {
    // Index 2 is the TCPServer entry of PetrolConfigPanel's type list; index 0, index 1 or no
    // selection disables both fields.
    if( ((JComboBox)evt.getSource()).getSelectedIndex() == 2 )
      panel.setFieldsEnabled( true );
    else
      panel.setFieldsEnabled( false );
  }
}
