package unnamed;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Page with the button that prints the document the generator makes from the chosen customer and
 * phone.
 */
abstract class GeneratorPage extends Page {

    protected GeneratorPage(TemplateDocumentGenerator generator, Frame owner, Icon icon, String buttonText) {
        super(owner, icon);
        JButton print = new JButton(buttonText, icon);
        // Any failure of the generator, checked or not, is shown on the page rather than escaping
        // the click handler.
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
