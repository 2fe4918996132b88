package unnamed;

import javax.swing.JTabbedPane;

/**
 * The main window's tabs; each tab holds a {@link TabPanel}.
 */
public class TabContainer extends JTabbedPane {

    public TabPanel getTabAt(int index) {
        // A tab holding anything but a TabPanel throws ClassCastException.
        return (TabPanel) getComponentAt(index);
    }
}
