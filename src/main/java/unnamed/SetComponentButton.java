/*
 * Paints one tile of the composed set. It draws the same rounded background, border and right-hand
 * image as a palette product tile, up to three lines of the name, and the product's quantity and
 * price on the bottom line. SetComposerPanelRefresher creates these tiles each time the composer
 * refreshes. SetComponentMouseListener sets their pressed and hovered flags, and a release on a
 * tile removes its product from the set.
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
import java.awt.image.BufferedImage;

class SetComponentButton extends ButtonBase
{
    private boolean selected = false;        
    /**
     * Set on press and cleared on release; while true, paint darkens the border, text and
     * background.
     */
    boolean pressed = false;
    /**
     * Set on mouse enter and cleared on exit; while true, paint shrinks the drawing to 98 percent.
     */
    boolean hovered = false;

    private String label = "";
    /**
     * Filled on the first paint and reused, since the label is fixed when the tile is built.
     */
    private String[] wrappedLines = null;
    private Font font = null;       
    private Color background = new Color(238, 231, 230);  
    private Color highlight = new Color(255, 239, 183);    
    private Color shadedBackground = null;
    
    private BufferedImage image = null;               
        
    SetProduct product = null;
            
    final SetEditor editor;
    
    //
    // Konstruktor    
    //
    SetComponentButton(SetEditor editor, SetProduct p)
    {
        super();
        
        this.editor = editor;
        this.product = p;
        
        this.label = this.product.getName();
        this.font = new Font("Arial", Font.BOLD, 14);
  
        this.shadedBackground = shade(background, 20);
        // May be null, in which case no image is drawn.
        this.image = editor.imageCache.getImage(p.getImageName(), true );
        
        super.setContentAreaFilled(false);
        super.setFocusable(false);

        // Equal preferred, minimum and maximum sizes keep each tile fixed in the composer's
        // vertical BoxLayout.
        super.setPreferredSize(new Dimension(editor.productButtonWidth, editor.productButtonHeight));
        super.setMinimumSize(new Dimension(editor.productButtonWidth, editor.productButtonHeight));
        super.setMaximumSize(new Dimension(editor.productButtonWidth, editor.productButtonHeight));
        
        super.addMouseListener(new SetComponentMouseListener(this));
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
        Color clTile = selected ? Color.GREEN : clBorder;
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
            // Shrinks to 98 percent and shifts by 1 percent of the width and height. On a 240 wide
            // tile this leaves roughly 2.4 pixels free at each side.
            double scale = 0.98;            
            g2d.scale(scale, scale);
            g2d.translate(rcBounds.width * (1 - scale) / 2.0, rcBounds.height * (1 - scale) / 2.0);
        }

        Color cl = background;                
        if (pressed)
        {
            cl = shadedBackground;                    
        }
                
        // A selected product shows the highlight colour even while pressed.
        if( product.isSelected() )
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
        // Inset so the 2 pixel stroke stays inside the tile.
        g2d.drawRoundRect(1, 1, rcBounds.width - 3, rcBounds.height - 3, 15, 15);                        
        
        //
        // Nazwa artykułu        
        //
        if( label.length() != 0 )
        {
            g2d.setColor(clContents);
            g2d.setFont(font);            

            //
            // Tekst z podziałem na wiersze
            //            
            if( wrappedLines == null )
                wrappedLines = wrapText(label, g2d, rcBounds.width - 54);

            int nY = nSpaceY + 14;
            int nX = 6;        
        
            // Up to three lines are drawn, at baselines 18, 32 and 46, above the quantity and
            // price line at 60.
            for (int nLine = 0; nLine < wrappedLines.length && nLine < 3; nLine++)
            {
                g2d.drawString(wrappedLines[nLine], nX, nY);            
                nY += 14;            
            }                
                        
            //
            // Ilość i cena
            //
            g2d.setColor(clContents);
            g2d.setFont(font);                        
                        
            String strQty = product.getQuantity().format("0.000");                                        
            int nQtyWidth = g2d.getFontMetrics().stringWidth(strQty);
            
            String strPrice = product.getPrice().format("0.00");            
            int nPriceWidth = g2d.getFontMetrics().stringWidth(strPrice);
                       
            // Right-aligns the quantity to a quarter of the width and the price to half of it. On
            // a 240 wide tile the quantity ends at x 60 and the price at x 120.
            g2d.drawString(strQty, rcBounds.width / 4 - nQtyWidth, 56 + nSpaceY);   
            g2d.drawString(strPrice, rcBounds.width / 2 - nPriceWidth, 56 + nSpaceY);   
        }    
        
        //
        // Obraz Produktu
        //
        if (image != null)
        {            
            // The image height is the tile height less 6, and its width follows the aspect ratio
            // up to 54. A 70 high tile and a 40 by 80 image give d 0.8 and width 32, drawn at x
            // width - 39.
            double d = ((float) rcBounds.height - 6.0) / (float) image.getHeight();

            int height = rcBounds.height - 6;
            int width = (int) (d * image.getWidth());
            
            if (width > 54)
                width = 54;                                                                                             
                                    
            g2d.drawImage(image, rcBounds.width - width - 7, 3, width, height, null);
        }        
    }    
}
