/*
 * Handles the cancel button by calling close(true) on the configurator, which clears its confirmed
 * flag and closes the open dialog; a ValidationException from close is dropped here.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
	final SetConfigurator configurator;
	
    CancelActionListener(SetConfigurator configurator)
    {
    	this.configurator = configurator;
    }            
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        try {
        	configurator.close(true);
        }
        catch (ValidationException ex) {
		} 	
    }
}
