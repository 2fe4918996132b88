package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Blokada sesji": locks the session after authorization.
 */
class SessionLockAction implements ActionListener {

	final MainAppFrame frame;

	SessionLockAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame does the locking and the authorization; the item only passes false.
		frame.lockSession(false);
	}
}
