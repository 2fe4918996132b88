package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes back to the first panel (a navigation button under the panels).
 */
public class FirstButtonListener implements ActionListener {

	private final CardPanelsManager manager;

	public FirstButtonListener(CardPanelsManager manager) {
		this.manager = manager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; every click goes straight back to the root panel.
		manager.popToRoot();
	}
}
