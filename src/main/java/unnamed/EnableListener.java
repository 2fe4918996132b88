/*
 * Switches the FiscalPrinterPanel option group on whenever its source fires an action, ignoring
 * the event's contents; DisableListener does the reverse.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  EnableListener(FiscalPrinterPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent e )
  {
    panel.setGroupActive(true);
  }
}
