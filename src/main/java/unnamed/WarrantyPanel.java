package unnamed;

import java.awt.Frame;

import javax.swing.Icon;

/**
 * Page with the button that prints the warranty card made from the chosen customer and phone.
 *
 * The colours, button size and scroll icons are passed by the caller; this plain page does not
 * use them.
 */
public class WarrantyPanel extends GeneratorPage {

    public WarrantyPanel(WarrantyGenerator generator, Frame owner, Icon icon, Object colorScheme, Object buttonSize, Icon upIcon, Icon downIcon) {
        // Only the generator, owner and icon are passed on. The button caption is fixed here.
        super(generator, owner, icon, "Drukuj kartę gwarancyjną");
    }
}
