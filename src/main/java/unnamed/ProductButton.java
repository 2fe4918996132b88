/*
 * Paints one product tile in the palette's product column: a rounded background, a border, up to
 * two lines of the product name, the price, and the product image on the right. The tile's size is
 * fixed once from the editor's product button dimensions. ProductButtonMouseListener sets the
 * pressed and hovered flags, and paint reads them on each call. The background switches to the
 * highlight colour while the product is marked selected, so a repaint after a click shows the
 * model change.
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

class ProductButton extends ButtonBase
{
    private boolean selected = false;        
    /**
     * Set on mouse press and cleared on release by ProductButtonMouseListener; while true, paint
     * darkens the border, text and background.
     */
    boolean pressed = false;
    /**
     * Set on mouse enter and cleared on exit; while true, paint shrinks the tile to 98 percent.
     */
    boolean hovered = false;

    private String label = "";
    /**
     * Filled on the first paint and reused afterwards, since the label is fixed in the
     * constructor.
     */
    private String[] wrappedLines = null;
    private Font font = null;       
    private Color background = new Color(238, 231, 230);  
    private Color highlight = new Color(255, 239, 183);    
    private Color shadedBackground = null;
    
    private BufferedImage image = null;               
        
    SetItem item = null;
    SetProduct product = null;
            
    final SetEditor editor;
    
    //
    // Konstruktor    
    //
    ProductButton(SetEditor editor, SetItem item, SetProduct p)
    {
        super();
        
        this.editor = editor;
        this.item = item;
        this.product = p;
        
        this.label = this.product.getName();
        this.font = new Font("Arial", Font.BOLD, 14);
  
        this.shadedBackground = shade(background, 20);
        // May be null, in which case paint leaves out the image column.
        this.image = editor.imageCache.getImage(p.getImageName(), true );
        
        super.setContentAreaFilled(false);
        super.setFocusable(false);

        // Preferred, minimum and maximum sizes are equal, so the vertical BoxLayout of the product
        // column keeps each tile at this exact size.
        super.setPreferredSize(new Dimension(editor.productButtonWidth, editor.productButtonHeight));
        super.setMinimumSize(new Dimension(editor.productButtonWidth, editor.productButtonHeight));
        super.setMaximumSize(new Dimension(editor.productButtonWidth, editor.productButtonHeight));
        
        super.addMouseListener(new ProductButtonMouseListener(this));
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
            // Scales first, then shifts by 1 percent of each side. For a 200 wide tile the shift
            // is 2 units, which leaves about 2 pixels free on each side, so the smaller tile stays
            // near the centre.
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
        // Inset by 1 and shrunk by 3, so the 2 pixel stroke stays inside the bounds.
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
        
            // At most two lines are drawn, at baselines 18 and 32, clear of the price line at 60.
            for (int nLine = 0; nLine < wrappedLines.length && nLine < 2; nLine++)
            {
                g2d.drawString(wrappedLines[nLine], nX, nY);            
                nY += 14;            
            }                
                        
            //
            // Cena
            //
            g2d.setColor(clContents);
            g2d.setFont(font);                        
         
            String strPrice = product.getPrice().format("0.00");            
            // Right-aligns the price in a box as wide as six zeros, starting at x 6. If "000000"
            // measures 60 and "12.50" measures 40, the price starts at 26; a wider price is
            // clamped to start at 6.
            int nPriceTextStart = nX + g2d.getFontMetrics().stringWidth("000000") - g2d.getFontMetrics().stringWidth(strPrice );
            if( nPriceTextStart < nX )
                nPriceTextStart = nX;            
            g2d.drawString(strPrice, nPriceTextStart, 56 + nSpaceY);              
        }    
        
        //
        // Obraz Produktu
        //
        if (image != null)
        {            
            // The image height is the tile height less 6, and its width follows the aspect ratio,
            // capped at 54. A 70 high tile and a 100 by 50 image give d 1.28 and width 128, which
            // is cut to 54 and drawn at x width - 61.
            double d = ((float) rcBounds.height - 6.0) / (float) image.getHeight();

            int height = rcBounds.height - 6;
            int width = (int) (d * image.getWidth());
            
            if (width > 54)
                width = 54;                                                                                             
                                    
            g2d.drawImage(image, rcBounds.width - width - 7, 3, width, height, null);
        }        
    }    
}
