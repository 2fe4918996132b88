/*
 * Recomputes which secondary-printer options are usable when a mode combo changes. It then enables
 * the common options if either mode combo is past its first entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ModeChangeListener implements ActionListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  ModeChangeListener(FiscalPrinterPanel panel, ConfigDialog dialog)
  {
    this.panel = panel;
    this.dialog = dialog;
  }

	public void actionPerformed( ActionEvent evt )
  {
    JComboBox source = (JComboBox)evt.getSource();

    // Source indices 0 and 1 switch off the secondary option group and its button. From index 2
    // upward both are usable.
    panel.setSecondaryOptionsEnabled( source.getSelectedIndex() != 0 && source.getSelectedIndex() != 1 );
    if( source.getSelectedIndex() == 0 || source.getSelectedIndex() == 1 )
    {
      panel.setSecondaryFirstOptionEnabled( false );
      panel.setSecondarySecondOptionEnabled( false );
      // In both branches the extra option is disabled only for source index 1.
      panel.setSecondaryExtraOptionEnabled( source.getSelectedIndex() != 1 );
    }
    else
    {
      // With the group active, the secondary option combo decides: index 0 enables only the first
      // option, index 1 only the second, and any other index neither.
      panel.setSecondaryFirstOptionEnabled( panel.secondaryOptionCombo.getSelectedIndex() == 0 );
      panel.setSecondarySecondOptionEnabled( panel.secondaryOptionCombo.getSelectedIndex() == 1 );
      panel.setSecondaryExtraOptionEnabled( source.getSelectedIndex() != 1 );
    }

    panel.secondaryOptionsButton.setEnabled( source.getSelectedIndex() != 0 && source.getSelectedIndex() != 1 );

    // Both combos are read, not the event source. Primary 0 with secondary 2 still enables the
    // common options; only both at 0 disables them.
    boolean enabled = panel.primaryModeCombo.getSelectedIndex() != 0 ||
                      panel.secondaryModeCombo.getSelectedIndex() != 0;
    panel.setCommonOptionsEnabled( enabled );
  }
}
