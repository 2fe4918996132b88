package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.DataSources;

/**
 * Menu item "Wykaz jednostek miary": the measure units of the local database, in the list window.
 */
class UnitListAction implements ActionListener {

	final MainAppFrame frame;

	UnitListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Throws ClassCastException if DataSources gives a units source that is not a RecordTable.
		frame.showWindow(new RecordListWindow(frame, (RecordTable) DataSources.getUnits(), false), true);
	}
}
