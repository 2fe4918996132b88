/*
 * Rebuilds the palette's product column on the event thread. It removes every product tile, adds a
 * ProductButton for each product of the palette's current item, in list order, and then validates
 * and repaints the palette.
 */
package unnamed;

import java.util.List;

class SetPalettePanelRefresher implements Runnable 
{                     
    final SetPalettePanel panel;
    
    SetPalettePanelRefresher(SetPalettePanel panel)
    {
        this.panel = panel;        
    }        
    
    @Override
    public void run()
    {                   
        panel.productsPanel.removeAll();
                
        // With no current item the column is left empty but still revalidated.
        if( panel.item != null )
        {
            // Lista produktów
            List<SetProduct> lsProduct = panel.item.getProducts();
                        
            for( int i = 0; i < lsProduct.size(); i++ )
            {
                SetProduct p = (SetProduct) lsProduct.get(i);                  
                    
                // Each tile gets the current item, so its release can check the item's fill state,
                // cardinality and group.
                ProductButton btnProduct = new ProductButton(panel.editor, panel.item, p );       

                panel.productsPanel.add(btnProduct);                        
            }            
        }
        
        //
        // Przerysowanie panelu palety
        //
        panel.editor.palettePanel.validate();
        panel.editor.palettePanel.repaint();
    }
}
