/*
 * Builds the configurator's right-hand panel: a fixed-size scroll pane around a vertical
 * componentsPanel that starts empty. refresh queues a SetComposerPanelRefresher on the event
 * thread, and that refresher refills componentsPanel with one tile per composed product.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class SetComposerPanel extends JPanel
{
    /**
     * Created during construction by createComponentsPanel; the refresher later empties and
     * refills it in place.
     */
    JPanel componentsPanel = null;
                    
    final SetEditor editor;
    
    
    //
    // Konstruktor
    //
    SetComposerPanel(SetEditor editor, boolean select)
    {
        super();
        
        this.editor = editor;
                        
        super.setLayout(new FlowLayout(FlowLayout.LEFT));     

        // 500 is the panel height; the scroll pane takes 20 less as its fixed size.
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
            final JScrollPane scr = new JScrollPane(createComponentsPanel());                
            scr.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);    

            //
            // Szerokość suwaka        
            //                                                      
            int nScrollWidth = scr.getVerticalScrollBar().getPreferredSize().width;

            //
            // Szerokość suwaka poszerzona przez parametry    
            //                
            nScrollWidth += AppSettings.getInstance().getScrollBarExtraWidth();
            // The width covers one tile, the widened scroll bar and 10 pixels. With composerWidth
            // 240, a 17 wide bar and 8 extra, this is 240 + 25 + 10 = 275.
            int nPrefWidth = editor.composerWidth + nScrollWidth + 10;
                                
            scr.getVerticalScrollBar().setPreferredSize(new Dimension(nScrollWidth, Integer.MAX_VALUE));                                                        
            // Minimum, maximum and preferred sizes match, so the pane stays 275 by 480 in that
            // example instead of growing with its tiles.
            scr.setMinimumSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setMaximumSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setPreferredSize(new Dimension(nPrefWidth, nHeight - 20));
            scr.setSize(new Dimension(nPrefWidth, nHeight));       
            parent.add(scr);                                                        
        }
        
        
        return parent;
    }

    private JPanel createComponentsPanel()
    {
        componentsPanel = new JPanel();
                
        componentsPanel.setLayout(new BoxLayout(componentsPanel, BoxLayout.Y_AXIS));

        componentsPanel.invalidate();        
        
        return componentsPanel;
    }
    
   /**
    * Deferred with invokeLater, so the mouse handler that calls this returns before the tiles are
    * removed and rebuilt.
    */
   void refresh()
   {
      EventQueue.invokeLater(new SetComposerPanelRefresher(this));    
   }
}
