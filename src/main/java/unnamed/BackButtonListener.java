package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes back to the previous panel (a navigation button under the panels).
 */
public class BackButtonListener implements ActionListener {

	private final CardPanelsManager manager;

	public BackButtonListener(CardPanelsManager manager) {
		this.manager = manager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The manager keeps which panel came before; this listener holds no state of its own.
		manager.goBack();
	}
}
