/*
 * Action listener registered on each set item button, holding the button and the editor; its
 * actionPerformed has no body, so clicks act through SetItemMouseListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetItemActionListener implements ActionListener
{
    final SetEditor editor;    
    final SetItemButton button;

    SetItemActionListener(SetItemButton button, SetEditor editor)
    {
        this.button = button;
        this.editor = editor;
    }    
        
    @Override
    public void actionPerformed(ActionEvent ae) 
    {        
    }
}
