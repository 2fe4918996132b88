package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykonaj czyszczenie bazy danych": cleans the database.
 */
class DatabaseCleanupAction implements ActionListener {

	final MainAppFrame frame;

	DatabaseCleanupAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This listener only forwards the menu click; all the work is left to the frame.
		frame.cleanDatabase();
	}
}
