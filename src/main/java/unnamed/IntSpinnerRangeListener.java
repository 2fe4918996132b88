/*
 * Clamps the fiscal printer panel's level spinner to 0, 1 or 2 after every change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IntSpinnerRangeListener implements ChangeListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  IntSpinnerRangeListener(FiscalPrinterPanel p, ConfigDialog d)
  {
    this.panel = p;
    this.dialog = d;
  }

  public void stateChanged( ChangeEvent evt )
  {
    // A value of -3 is reset to 0 and 5 to 2. The reset fires this listener again, and that pass
    // leaves the value unchanged.
    Integer val = new Integer( panel.levelSpinner.getValue().toString() );
    if( val.intValue() < 0 )
      panel.levelSpinner.setValue( new Integer(0) );
    if( val.intValue() > 2 )
      panel.levelSpinner.setValue( new Integer(2) );
  }
}
