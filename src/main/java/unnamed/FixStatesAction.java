package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Naprawa stanów": repairs the goods stock levels.
 */
class FixStatesAction implements ActionListener {

	final MainAppFrame frame;

	FixStatesAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; the frame does the whole repair.
		frame.repairGoodsStock();
	}
}
