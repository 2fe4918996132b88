package unnamed;

import java.awt.Frame;

import javax.swing.Icon;

/**
 * Page with the phones of the catalogue and a search field; the chosen phone goes to the source's
 * listeners.
 *
 * The colours, sizes, keypad and keypad icons are passed by the caller; this plain page has no
 * keypad and does not use them.
 */
public class WarrantyPhonePanel extends SourcePage {

    public WarrantyPhonePanel(WarrantyPhoneDataSource source, Frame owner, Icon icon, Object colorScheme, Object buttonSize, Icon upIcon, Icon downIcon,
            Object smallIcons, Icon okIcon, Object largeIcons, Icon cancelIcon, Object keypadLayout, Object fontSize) {
        // Only the owner, icon, source and scroll icons are passed on; the other arguments are not
        // used.
        super(owner, icon, source, upIcon, downIcon, true);
    }
}
