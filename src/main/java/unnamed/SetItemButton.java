/*
 * Paints one set item tile in the palette's left column: a rounded background, a border and up to
 * four lines of the item's name. The border turns green while this item is the palette's current
 * item, and the background uses the highlight colour once the item is filled. SetItemMouseListener
 * handles clicks and makes the clicked item current.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

class SetItemButton extends ButtonBase
{
    /**
     * Set and cleared by SetItemMouseListener; while true, paint darkens the border, text and
     * background.
     */
    boolean pressed = false;
    /**
     * Set on mouse enter and cleared on exit; while true, paint shrinks the tile to 98 percent.
     */
    boolean hovered = false;

    SetItem item = null;    
    private String label = "";
    private Font font = null;                
    /**
     * Unfilled items are drawn white and filled ones in highlight, so the column shows which items
     * still lack a product.
     */
    private Color background = Color.white;
    private Color highlight = new Color(242, 251, 215);    
        
    final SetEditor editor;
    
    //
    // Konstruktor    
    //
    SetItemButton(SetEditor editor, SetItem item)
    {
        super();
        
        this.editor = editor;
        this.item = item;
        
        this.label = this.item.getName();
        this.font = new Font("Arial", Font.BOLD, 14);
        
        super.setContentAreaFilled(false);        
        super.setFocusable(false);
                
        // Item tiles take their size from the editor's item dimensions, separate from product
        // tiles.
        super.setPreferredSize(new Dimension(editor.itemButtonWidth, editor.itemButtonHeight));
        super.setMinimumSize(new Dimension(editor.itemButtonWidth, editor.itemButtonHeight));
        super.setMaximumSize(new Dimension(editor.itemButtonWidth, editor.itemButtonHeight));
        
        super.addActionListener(new SetItemActionListener(this, editor));        
        super.addMouseListener(new SetItemMouseListener(this));
    }        


    @Override
    public void paint(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        
        Rectangle rcBounds = getBounds();
        
        RenderingHints renderHints = new RenderingHints(null);
        renderHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);                
        g2d.setRenderingHints(renderHints);
                
        int nSpaceY = 4;
        
        Color clBorder = new Color(90, 90, 90);
        // Compared by reference with the palette's current item, which is set when an item tile is
        // released.
        Color clTile = editor.palettePanel.item == item ? Color.GREEN : clBorder;
        Color clContents = Color.DARK_GRAY;                

        //
        //  Jeśli klawisz kliknięty to kolory bardziej przyciemnione
        //
        if (pressed)
        {
            Color c8 = shade(clBorder, 20); 
            
            clTile = shade(clTile, 20);
            clContents = shade(clContents, 20);                    
        }
                
        //
        // Przy najechaniu kursorem klawisz minimalnie zmniejszony
        //
        if (hovered) 
        {
            double scale = 0.98;            
            g2d.scale(scale, scale);
            g2d.translate(rcBounds.width * (1 - scale) / 2.0, rcBounds.height * (1 - scale) / 2.0);
        }

        Color cl = background;                
        if (pressed)
        {
            // Unlike product tiles, the pressed shade is computed again on each paint.
            cl = shade(cl, 20);                    
        }
                                
        // A filled item shows the highlight colour even while pressed.
        if( item.isFilled() )
            cl = highlight;
        
        //
        // Tło przycisku
        //
        if (pressed)
        {                         
            g2d.setColor(cl);            
            g2d.fillRoundRect(0, 0, rcBounds.width, rcBounds.height, 15, 15);
        }
        else 
        {                       
            g2d.setColor(cl);            
            g2d.fillRoundRect(0, 0, rcBounds.width, rcBounds.height, 15, 15);                                
        }
        
        
        //
        // Ramka
        //
        g2d.setStroke(new BasicStroke(2.0f));        
        
        g2d.setColor(clTile);
        g2d.drawRoundRect(1, 1, rcBounds.width - 3, rcBounds.height - 3, 15, 15);          
                
        //
        // Nazwa grupy/zestawu        
        //
        if( label.length() != 0 )
        {
            g2d.setColor(clContents);
            g2d.setFont(font);            

            //
            // Tekst z podziałem na wiersze (max 4 wiersze)
            //
            String[] labelLines = wrapText(label, g2d, rcBounds.width - 12);

            int nY = nSpaceY + 14;
            int nX = 6;
        
            // Up to four lines are drawn, at baselines 18, 32, 46 and 60.
            for (int nLine = 0; nLine < labelLines.length && nLine < 4; nLine++)
            {
                g2d.drawString(labelLines[nLine], nX, nY);            
                nY += 14;            
            }                                    
        }
    }
}
