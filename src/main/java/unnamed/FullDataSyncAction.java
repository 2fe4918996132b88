package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Pełna synchronizacja danych": synchronizes the local database with the remote one.
 */
class FullDataSyncAction implements ActionListener {

	final MainAppFrame frame;

	FullDataSyncAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The whole synchronization is left to the frame; the event itself is not read.
		frame.fullSynchronize();
	}
}
