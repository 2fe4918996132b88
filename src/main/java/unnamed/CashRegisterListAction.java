package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Menu item "Wykaz kas": the stations of the shop, as the parameter gateway lists them, in the
 * list window.
 */
class CashRegisterListAction implements ActionListener {

	final MainAppFrame frame;

	CashRegisterListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The parameter access is read on each click, so every opening builds a new table over the
		// current access.
		frame.showWindow(new RecordListWindow(frame, new WorkstationTable(AppFlags.getParameterAccess()), false), true);
	}
}
