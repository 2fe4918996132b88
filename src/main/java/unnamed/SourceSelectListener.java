/*
 * Enables one of the primary printer's two options according to the combo that fired the event,
 * but only while the primary mode combo is at index 2 or higher.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class SourceSelectListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  SourceSelectListener(FiscalPrinterPanel panel,ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent evt )
  {
    // Modes 0 and 1 disable both options whatever the source shows. Otherwise source index 0
    // enables the first, index 1 the second, and any other index neither.
    if( panel.primaryModeCombo.getSelectedIndex() == 0 || panel.primaryModeCombo.getSelectedIndex() == 1 )
    {
      panel.setPrimaryFirstOptionEnabled( false );
      panel.setPrimarySecondOptionEnabled( false );
    }
    else
    {
      JComboBox source = (JComboBox)evt.getSource();
      panel.setPrimaryFirstOptionEnabled( source.getSelectedIndex() == 0 );
      panel.setPrimarySecondOptionEnabled( source.getSelectedIndex() == 1 );
    }
  }
}
