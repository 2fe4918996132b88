/*
 * Handles clicks on a tile of the composed set. A release clears the product's selected mark and
 * removes it from its group, then recalculates the product and the model and refreshes both panels
 * and the save button. Press and hover only set the flags that the tile's paint reads.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class SetComponentMouseListener extends MouseInputAdapter 
{    
    final SetComponentButton component;
    
    SetComponentMouseListener(SetComponentButton component)
    {
        super();
        
        this.component = component;
    }
        
    @Override
    public void mouseReleased(final MouseEvent e) 
    {               
        // No cardinality check is made here, so any composed product can be removed with one
        // click.
        component.pressed = false;     
        
        //
        // Odznaczenie produktu
        //
        component.product.setSelected(false);                      
                
        component.product.removeFromGroup();

        component.product.recalculate();

        // The model is recalculated before the panel refreshes are queued, so the rebuilt palette
        // and composer read the new state.
        component.editor.model.recalculate();                
        
        //
        // Odświeżenie palety
        //
        component.editor.palettePanel.refresh();            
        
        //
        // Odświeżenie komponowanego zestawu
        //
        component.editor.composerPanel.refresh();
        
        component.editor.updateButtons();        
    }    
    
    @Override
    public void mousePressed(final MouseEvent e) 
    {
        component.pressed = true;
        component.invalidate();       
    }                  
    
    @Override
    public void mouseEntered(final MouseEvent me) 
    {
        component.hovered = true;
    }
    
    @Override
    public void mouseExited(final MouseEvent me) 
    {
        component.hovered = false;
    }   
}
