package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel that shows its pages as tabs under a title, with a button that closes it.
 *
 * The icon size, tab style, font size and colours are passed by the caller; this plain panel does
 * not use them.
 */
public class PagedPanel extends JPanel {

    public PagedPanel(Page[] pages, Frame owner, Icon icon, Icon cancelIcon, Object iconSize, String title,
            Object tabStyle, Object fontSize, Object colorScheme) {
        super(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        for (Page page : pages) {
            // Tabs have no title, so the page's icon alone marks each one.
            tabs.addTab(null, page.getIcon(), page);
        }
        JButton close = new JButton("Zamknij", cancelIcon);
        close.addActionListener(e -> {
            // Close removes the panel from whatever holds it, then lays out and repaints that
            // container. With no parent the button does nothing.
            Container parent = getParent();
            if (parent != null) {
                parent.remove(this);
                parent.revalidate();
                parent.repaint();
            }
        });
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(close);
        add(new JLabel(title, icon, JLabel.LEADING), BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }
}
