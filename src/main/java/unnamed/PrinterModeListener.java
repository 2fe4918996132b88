/*
 * Enables one of the secondary printer's two options according to the combo that fired the event,
 * but only while the secondary mode combo is at index 2 or higher.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class PrinterModeListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  PrinterModeListener(FiscalPrinterPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent evt )
  {
    // Modes 0 and 1 disable both options whatever the source shows. Otherwise source index 0
    // enables the first, index 1 the second, and any other index neither.
    if( panel.secondaryModeCombo.getSelectedIndex() == 0 || panel.secondaryModeCombo.getSelectedIndex() == 1 )
    {
      panel.setSecondaryFirstOptionEnabled( false );
      panel.setSecondarySecondOptionEnabled( false );
    }
    else
    {
      JComboBox source = (JComboBox)evt.getSource();
      panel.setSecondaryFirstOptionEnabled( source.getSelectedIndex() == 0 );
      panel.setSecondarySecondOptionEnabled( source.getSelectedIndex() == 1 );
    }
  }
}
