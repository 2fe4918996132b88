package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header above a list panel, with the title of the form.
 */
public class FormConfigHeaderPanel extends JPanel {

    public FormConfigHeaderPanel(String title) {
        // Left-aligned flow keeps the title at its preferred size at the left edge.
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(title));
    }
}
