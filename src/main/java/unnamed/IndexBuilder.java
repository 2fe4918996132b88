package unnamed;

import java.util.ArrayList;

/**
 * Adds the first panels not yet in the search index (run on a thread of its own, after the shown
 * panel was indexed).
 */
public class IndexBuilder implements Runnable {

	private final CardPanelsManager manager;

	public IndexBuilder(CardPanelsManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// Iterates over a copy, so changes to panelStack while indexing do not break the loop.
		for (ButtonPanel panel : new ArrayList<ButtonPanel>(manager.panelStack)) {
			// Panels already in the index, by name, are skipped.
			if (CardPanelsManager.searchIndex.get(panel.getName()) == null) {
				if (panel.getType() == PanelType.Auto) {
					manager.indexAutoPanel(panel);
				} else {
					manager.indexManualPanel(panel);
				}
			}
		}
	}
}
