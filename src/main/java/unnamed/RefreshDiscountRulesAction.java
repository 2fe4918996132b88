package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Odśwież reguły rabatowe": asks the loyalty server to refresh the discount rules.
 */
class RefreshDiscountRulesAction implements ActionListener {

	/**
	 * Holds the frame so the click can be forwarded to it.
	 */
	final MainAppFrame frame;

	RefreshDiscountRulesAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame does the refresh; this listener only forwards the click.
		frame.refreshDiscountRules();
	}
}
