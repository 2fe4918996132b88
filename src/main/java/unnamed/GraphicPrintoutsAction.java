package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Drukuj szablony wydruków › Wydruki graficzne": prints a graphic template.
 */
class GraphicPrintoutsAction implements ActionListener {

	final MainAppFrame frame;

	GraphicPrintoutsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame does the printing; neither the event's source nor its command is looked at.
		frame.printXmlFromTemplate();
	}
}
