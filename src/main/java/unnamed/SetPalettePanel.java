/*
 * Builds the configurator's left panel from two fixed-size scroll panes side by side. The first
 * holds one tile per set item in the model and is filled once in the constructor. The second holds
 * the products of the current item; it starts empty and is refilled by SetPalettePanelRefresher,
 * which refresh queues on the event thread. The refresher reads the item field, which a click on
 * an item tile sets.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class SetPalettePanel extends JPanel
{
    /**
     * Holds the item tiles; refresh leaves it untouched.
     */
    private JPanel itemsPanel = null;
    /**
     * Emptied and refilled on each refresher run.
     */
    JPanel productsPanel = null;
    
    //
    // Zaznaczone Grupy/Zestawy na tym panelu
    //
    SetItem item = null;        
                    
    final SetEditor editor;
    
    
    //
    // Konstruktor
    //
    SetPalettePanel(SetEditor editor, boolean select)
    {
        super();
        
        this.editor = editor;
                        
        super.setLayout(new FlowLayout(FlowLayout.LEFT));     

        // 500 is the overall height; each scroll pane takes 480 as its fixed size.
        super.add(createScrollPanels(500));       
    }
    
    /**
     * Tworzy wszystkie potrzebne subpanele i scrolle
     */
    private Container createScrollPanels(int nHeight)
    {
        JPanel parent = new JPanel();
        parent.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));                
                

        {
            final JScrollPane scr = new JScrollPane(createPalettePanel());                
            scr.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);    
                
            //
            // Szerokość suwaka        
            //                                                      
            int nScrollWidth = scr.getVerticalScrollBar().getPreferredSize().width;

            //
            // Szerokość suwaka poszerzona przez parametry    
            //                
            nScrollWidth += AppSettings.getInstance().getScrollBarExtraWidth();
            // With itemButtonWidth 150, a 17 wide bar and 8 extra, this gives 150 + 25 + 10 = 185.
            int nPrefWidth = editor.itemButtonWidth + nScrollWidth + 10;
                                
            scr.getVerticalScrollBar().setPreferredSize(new Dimension(nScrollWidth, Integer.MAX_VALUE));                                                        
            scr.setMinimumSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setMaximumSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setPreferredSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setSize(new Dimension(nPrefWidth, nHeight));       
            parent.add(scr);                                                        
        }
        
        
        {                      
            // The product column is sized the same way, from productButtonWidth.
            final JScrollPane scr = new JScrollPane(createListPanel());                
            scr.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);    

            //
            // Szerokość suwaka        
            //                                                      
            int nScrollWidth = scr.getVerticalScrollBar().getPreferredSize().width;

            //
            // Szerokość suwaka poszerzona przez parametry    
            //                
            nScrollWidth += AppSettings.getInstance().getScrollBarExtraWidth();
            int nPrefWidth = editor.productButtonWidth + nScrollWidth + 10;
                                
            scr.getVerticalScrollBar().setPreferredSize(new Dimension(nScrollWidth, Integer.MAX_VALUE));                                                        
            scr.setMinimumSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setMaximumSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setPreferredSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setSize(new Dimension(nPrefWidth, nHeight));       
            parent.add(scr);                                                        
        }
        
        
        return parent;
    }

    private JPanel createPalettePanel()
    {
        itemsPanel = new JPanel();
                
        itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.Y_AXIS));

        //
        // Lista grup
        //        
        List<SetItem> lsGroups = editor.model.getItems();
                
        for( int i = 0; i < lsGroups.size(); i++ )
        {
            SetItem item = (SetItem) lsGroups.get(i);
                
            SetItemButton btnSetItem = new SetItemButton(editor, item );       

            itemsPanel.add(btnSetItem);                        
        }

        itemsPanel.invalidate();        
        
        return itemsPanel;
    }

    private JPanel createListPanel()
    {
        productsPanel = new JPanel();
                
        productsPanel.setLayout(new BoxLayout(productsPanel, BoxLayout.Y_AXIS));

        // Left empty here; the first products appear after an item is chosen and refresh runs.
        productsPanel.invalidate();        
                
        return productsPanel;
    }
    
   /**
    * Queued so that the rebuild runs after the current mouse handler returns.
    */
   void refresh()
   {
      EventQueue.invokeLater(new SetPalettePanelRefresher(this));    
   }       
}
