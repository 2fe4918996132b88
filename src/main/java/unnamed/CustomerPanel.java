package unnamed;

import java.awt.Frame;

import javax.swing.Icon;

/**
 * Page with the customer list and a search field; the chosen customer goes to the source's
 * listeners.
 *
 * The list options, layout and search mode are passed by the caller; this plain page searches
 * through the source and does not use them.
 */
public class CustomerPanel extends SourcePage {

    public CustomerPanel(CustomerDataSource source, Frame owner, Icon icon, CustomerListOptions options, Object layout,
            Icon upIcon, Icon downIcon, Object searchMode) {
        // Only the owner, icons and source reach SourcePage, with the owner and icon ahead of the
        // source.
        super(owner, icon, source, upIcon, downIcon, true);
    }
}
