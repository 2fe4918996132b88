package unnamed;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Page with the button that prints the warranty card made from the chosen customer and phone.
 *
 * The colours, button size and scroll icons are passed by the caller; this plain page does not
 * use them.
 */
public class WarrantyPanel extends Page {

    public WarrantyPanel(WarrantyGenerator generator, Frame owner, Icon icon, Object colorScheme, Object buttonSize, Icon upIcon, Icon downIcon) {
        super(owner, icon);
        JButton print = new JButton("Drukuj kartę gwarancyjną", icon);
        print.addActionListener(e -> {
            try {
                generator.generate();
            } catch (Exception ex) {
                showError(ex);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(print);
        add(buttons);
    }
}
