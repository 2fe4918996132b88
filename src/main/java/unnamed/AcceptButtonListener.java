package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The accept button of the text edit dialog: takes the edited text and closes the dialog.
 */
class AcceptButtonListener implements ActionListener {

	final TveTextFieldEdit dialog;

	AcceptButtonListener(TveTextFieldEdit dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read; any source that fires it confirms.
		dialog.confirm();
	}
}
