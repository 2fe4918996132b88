package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Zmiana operatora": changes the logged-in operator.
 */
class OperatorChangeAction implements ActionListener {

	final MainAppFrame frame;

	OperatorChangeAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame does the change; this only passes on the menu click.
		frame.changeOperator();
	}
}
