/*
 * Rebuilds the composer's tiles on the event thread. It removes all tiles, adds a
 * SetComponentButton for each product the model reports as composed, in list order, and then
 * validates and repaints the composer panel.
 */
package unnamed;

import java.util.List;

class SetComposerPanelRefresher implements Runnable 
{                     
    final SetComposerPanel panel;
    
    SetComposerPanelRefresher(SetComposerPanel panel)
    {
        this.panel = panel;        
    }        
    
    @Override
    public void run()
    {                   
        panel.componentsPanel.removeAll();
                
        // With no model the list stays empty, but the panel is still revalidated.
        if( panel.editor.model != null )
        {
            // Lista z docelowej kompozycji
            List<SetProduct> lsProducts = panel.editor.model.getComposedProducts();

            for( int i = 0; i < lsProducts.size(); i++ )
            {
                SetProduct p = (SetProduct) lsProducts.get(i);                  

                SetComponentButton btnComponent = new SetComponentButton(panel.editor, p );       

                panel.componentsPanel.add(btnComponent);
            }            
        }
        
        //
        // Przerysowanie panelu komponowanego zestawu
        //
        panel.editor.composerPanel.validate();
        panel.editor.composerPanel.repaint();
    }
}
