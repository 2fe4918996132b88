/*
 * Asks the fiscal printer panel to reload its settings on every action event, with the event
 * itself ignored, just as ReloadActionListener does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  ReloadListener(FiscalPrinterPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

	public void actionPerformed( ActionEvent e )
  {
    panel.reloadSettings();
  }
}
