package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz operatorów": opens the operator list editor.
 */
class OperatorListAction implements ActionListener {

	final MainAppFrame frame;

	OperatorListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame opens the editor; this only passes on the menu click.
		frame.openOperatorListEditor();
	}
}
