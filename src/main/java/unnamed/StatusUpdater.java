package unnamed;

import java.util.List;

/**
 * Shows the names of the loaded panels as the tooltip of the panels' main component (run on the
 * Swing event thread).
 */
public class StatusUpdater implements Runnable {

	private final CardPanelsManager manager;
	private final List<String> names;

	public StatusUpdater(CardPanelsManager manager, List<String> names) {
		this.manager = manager;
		this.names = names;
	}

	@Override
	public void run() {
		// The list is read when this runs; for example ["A", "B"] gives "A, B".
		manager.mainPanel.setToolTipText(String.join(", ", names));
	}
}
