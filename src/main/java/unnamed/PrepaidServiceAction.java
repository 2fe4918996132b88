package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Doładowania pre-paid › (service name)" of one pre-paid service, given by its index in
 * PrepaidService.getServiceNames(): a top-up of that service ({@link PrepaidDialogs#topUp}).
 */
class PrepaidServiceAction implements ActionListener {

	final MainAppFrame frame;
	final PrepaidService service;
	/**
	 * The position in getServiceNames(); it must also index the same service's getValues().
	 */
	final int index;

	PrepaidServiceAction(MainAppFrame frame, PrepaidService service, int index) {
		this.frame = frame;
		this.service = service;
		this.index = index;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialogs do all the work; the action only passes on its index.
		PrepaidDialogs.topUp(frame, service, index);
	}
}
