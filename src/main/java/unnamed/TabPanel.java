package unnamed;

import javax.swing.JPanel;

/**
 * A page held in a tab of the main window's {@link TabContainer} (an open receipt, for instance).
 */
public abstract class TabPanel extends JPanel {
}
