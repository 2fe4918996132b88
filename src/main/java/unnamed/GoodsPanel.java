package unnamed;

import java.awt.Frame;

import javax.swing.Icon;

/**
 * Page with the goods of a group view and a search field; the chosen item goes to the source's
 * listeners.
 *
 * The layout, list options, panel file and styles are passed by the caller; this plain page lists
 * the source's rows and does not use them.
 */
public class GoodsPanel extends SourcePage {

    public GoodsPanel(GoodsDataSource source, Frame owner, Icon icon, Object layout, GoodsListOptions options,
            Icon upIcon, Icon downIcon, boolean searchable, String panelFile, Object panelStyles) {
        // SourcePage takes the icon before the source, unlike the order of this constructor.
        super(owner, icon, source, upIcon, downIcon, searchable);
    }
}
