package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz formatów kart": opens the card format editor.
 */
class CardFormatListAction implements ActionListener {

	final MainAppFrame frame;

	CardFormatListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any event opens the editor; its source and command are not read.
		frame.openCardFormatEditor();
	}
}
