package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Menu item "Wykaz grup kas": the groups of the shop's cash desks, as the parameter gateway
 * lists them, in the list window.
 */
class CashGroupListAction implements ActionListener {

	final MainAppFrame frame;

	CashGroupListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The parameter access is read on each click, not when the action is made, so each opening
		// gets a new table over the current access.
		frame.showWindow(new RecordListWindow(frame, new CashDeskGroupTable(AppFlags.getParameterAccess()), false), true);
	}
}
