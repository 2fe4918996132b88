package unnamed;

import java.awt.Frame;

import javax.swing.Icon;

/**
 * Page with the button that prints the contract made from the chosen customer and phone.
 *
 * The colours, button size and scroll icons are passed by the caller; this plain page does not
 * use them.
 */
public class ContractPanel extends GeneratorPage {

    public ContractPanel(ContractGenerator generator, Frame owner, Icon icon, Object colorScheme, Object buttonSize, Icon upIcon, Icon downIcon) {
        // Only the generator, owner and icon reach the page, with a fixed button label. The
        // colours, size and scroll icons are dropped.
        super(generator, owner, icon, "Drukuj umowę");
    }
}
