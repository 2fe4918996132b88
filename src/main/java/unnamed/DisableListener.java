/*
 * Switches the FiscalPrinterPanel option group off whenever its source fires an action, ignoring
 * the event's contents; EnableListener does the reverse.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  DisableListener(FiscalPrinterPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent e )
  {
    panel.setGroupActive(false);
  }
}
