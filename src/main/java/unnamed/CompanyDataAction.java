package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Dane firmy": opens the company data editor.
 */
class CompanyDataAction implements ActionListener {

	final MainAppFrame frame;

	CompanyDataAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only forwards to the frame, which builds and shows the editor.
		frame.openCompanyDataEditor();
	}
}
