/*
 * Base panel for one tab of a paged panel, holding the icon for its tab and the component its
 * error dialogs are placed over.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * One page of a {@link PagedPanel}; its icon marks its tab.
 */
public abstract class Page extends JPanel {

    private final Component owner;
    private final Icon icon;

    protected Page(Component owner, Icon icon) {
        super(new BorderLayout());
        this.owner = owner;
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    protected void showError(Exception e) {
        // The dialog shows only the exception's message.
        JOptionPane.showMessageDialog(owner, e.getMessage(), "Błąd", JOptionPane.ERROR_MESSAGE);
    }
}
