/*
 * Handles the save button by calling confirm on the configurator, which sets its confirmed flag
 * and closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener
{
	final SetConfigurator configurator;
	
    SaveActionListener(SetConfigurator configurator)
    {
    	this.configurator = configurator;
    }            
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
    	configurator.confirm();    	
    }
}
