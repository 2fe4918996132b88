package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The composer's top button: back to the top of the palette, no item selected and no products
 * listed.
 */
class TopButtonActionListener implements ActionListener {

	final SetConfigurator configurator;

	TopButtonActionListener(SetConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The item is cleared before the refresh, so the palette redraws at its top level with no
		// products.
		configurator.palettePanel.item = null;
		configurator.palettePanel.refresh();
	}
}
