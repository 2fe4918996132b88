package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Odśwież kody wiadomości": asks the loyalty server to refresh the message codes.
 */
class RefreshMessageCodesAction implements ActionListener {

	/**
	 * Holds the frame so the click can be forwarded to it.
	 */
	final MainAppFrame frame;

	RefreshMessageCodesAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame does the refresh; this listener only forwards the click.
		frame.refreshMessageCodes();
	}
}
