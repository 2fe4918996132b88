/*
 * Reloads the petrol panel's form from stored settings when an action fires, overwriting any
 * unsaved edits in its fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener
{
  final PetrolConfigPanel panel;
  final ConfigDialog dialog;
  RefreshListener(PetrolConfigPanel panel, ConfigDialog d )
  {
    this.panel = panel;
    this.dialog = d;
  }

	public void actionPerformed( ActionEvent e )
  {
    panel.loadSettings();
  }
}
