/*
 * Handles clicks on a palette product tile. A release marks the product selected, applies any
 * quantity typed in the editor, and joins the product to the item's group when that group is
 * active. It then recalculates the product, the item state and the model, and refreshes both
 * panels and the save button. Press and hover only set the flags that the tile's paint reads.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class ProductButtonMouseListener extends MouseInputAdapter 
{    
    final ProductButton tile;
    
    ProductButtonMouseListener(ProductButton tile)
    {
        super();
        
        this.tile = tile;
    }
        
    @Override
    public void mouseReleased(final MouseEvent e) 
    {               
        tile.pressed = false;                
        
        //
        // Dodaj tylko jeśli dopuszczalne zwiększenie ilości    
        //
        if( tile.item.isFilled() )
        {
            //
            // Dodanie tylko w przypadku kardynalności wielokrotnej            
            //
            if( tile.item.getCardinality() == Cardinality.ONE || tile.item.getCardinality() == Cardinality.ONE_OBLIG )
            {
                return;                
            }
        }

        //
        // Zaznaczamy produkt jako "użyty"    
        //
        tile.product.setSelected(true);                      
                                          
        //
        // Ilość z pola ilość (qty)
        //
        if( tile.editor.enteredQuantity != null )
        {
            // The typed quantity multiplies the product's own quantity (1 times 3 gives 3). The
            // field and enteredQuantity are then cleared, so the typed value applies to one click
            // only.
            Amount newQty = Amounts.normalize(tile.product.getQuantity().multiply(tile.editor.enteredQuantity));
            
            tile.product.setQuantity(newQty);   
            
            tile.editor.enteredQuantity = null;                    
            tile.editor.quantityField.setText("");
        }
                
        //
        // Powiązana grupa, do niej dodajemy        
        //
        if( tile.item.getGroup().isActive() )
            tile.product.addToGroup(tile.item.getGroup());

        // Recalculation runs from the product through the item to the model before any panel
        // refresh is queued, so the rebuilt tiles read the updated values.
        tile.product.recalculate();

        //
        // W grupie zestawu                             
        //
        tile.item.updateState();
                                                                
        tile.editor.model.recalculate();            
                
        tile.invalidate();
        
        //
        // Odświeżenie palety
        //
        tile.editor.palettePanel.refresh();            
        
        //
        // Odświeżenie komponowanego zestawu
        //
        tile.editor.composerPanel.refresh();
        
        // Enables or disables save according to whether the model is now complete.
        tile.editor.updateButtons();        
    }    
    
    @Override
    public void mousePressed(final MouseEvent e) 
    {
        tile.pressed = true;
        tile.invalidate();       
    }                  
    
    @Override
    public void mouseEntered(final MouseEvent me) 
    {
        tile.hovered = true;
    }
    
    @Override
    public void mouseExited(final MouseEvent me) 
    {
        tile.hovered = false;
    }   
}
