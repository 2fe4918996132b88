/*
 * Handles clicks on a set item tile. A release makes that item the palette's current item and asks
 * the palette to refresh, which fills the product column with that item's products. Press and
 * hover only set the tile's flags.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class SetItemMouseListener extends MouseInputAdapter 
{    
    final SetItemButton button;
    
    SetItemMouseListener(SetItemButton button)
    {
        super();
        
        this.button = button;
    }
        
    @Override
    public void mouseReleased(final MouseEvent e) 
    {               
        button.pressed = false;
        button.invalidate();        

        // Must be set before refresh, because the queued refresher reads the palette's item to
        // build the product column.
        button.editor.palettePanel.item = button.item;                
        button.editor.palettePanel.refresh();
    }    

    @Override
    public void mousePressed(final MouseEvent e) 
    {
        button.pressed = true;
        button.invalidate();       
    }                  

    @Override
    public void mouseEntered(final MouseEvent me) 
    {
        button.hovered = true;
    }
    
    @Override
    public void mouseExited(final MouseEvent me) 
    {
        button.hovered = false;
    }   
}
