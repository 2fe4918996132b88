package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reads the panels again (a navigation button under the panels).
 */
public class ReloadButtonListener implements ActionListener {

	private final CardPanelsManager manager;

	public ReloadButtonListener(CardPanelsManager manager) {
		this.manager = manager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click reads all panels again; the manager decides what is reloaded.
		manager.reloadPanels();
	}
}
