package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click in the search field filters the shown panel with the field's text.
 */
public class MouseSearchListener extends MouseAdapter {

	private final CardPanelsManager manager;

	public MouseSearchListener(CardPanelsManager manager) {
		this.manager = manager;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any click filters, whatever the button or click count.
		SearchDocument.filter(manager);
	}
}
