package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz profili operatorów": shows the operator profile list.
 */
class OperatorProfileListAction implements ActionListener {

	final MainAppFrame frame;

	OperatorProfileListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only passes on the menu click; the frame builds and shows the list.
		frame.showProfileList();
	}
}
