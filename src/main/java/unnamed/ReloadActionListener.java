/*
 * Calls reloadSettings on the fiscal printer panel for each action event received; the event's
 * source and contents play no part.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  ReloadActionListener(FiscalPrinterPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

	public void actionPerformed( ActionEvent e )
  {
    panel.reloadSettings();
  }
}
