/*
 * Clamps the fiscal printer panel's count spinner into the range 1 to 64 after every change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IntSpinnerRange64Listener implements ChangeListener
{
  final FiscalPrinterPanel panel;
  final ConfigDialog dialog;
  IntSpinnerRange64Listener(FiscalPrinterPanel p, ConfigDialog d)
  {
    this.panel = p;
    this.dialog = d;
  }

  public void stateChanged( ChangeEvent evt )
  {
    // A value of 70 is reset to 64 and 0 to 1. The reset fires this listener once more, and that
    // pass finds the value in range.
    Integer val = new Integer( panel.countSpinner.getValue().toString() );
    if( val.intValue() < 1 )
      panel.countSpinner.setValue( new Integer(1) );
    if( val.intValue() > 64 )
      panel.countSpinner.setValue( new Integer(64) );
  }
}
