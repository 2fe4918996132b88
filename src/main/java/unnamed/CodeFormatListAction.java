package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz formatów kodów": opens the code format editor.
 */
class CodeFormatListAction implements ActionListener {

	final MainAppFrame frame;

	CodeFormatListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click asks the frame again; no editor is kept here.
		frame.openCodeFormatEditor();
	}
}
