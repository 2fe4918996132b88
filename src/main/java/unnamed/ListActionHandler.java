package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Closes a list panel the main window shows when the list reports its action (the operator is
 * done with it), so the window goes on from where it showed the panel.
 */
class ListActionHandler implements ActionListener {

	private final MainAppFrame frame;

	ListActionHandler(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The source is cast to Component; an event from outside any ListPanel is ignored.
		Component panel = SwingUtilities.getAncestorOfClass(ListPanel.class, (Component) e.getSource());
		// A panel outside this frame is left alone, so another window's list stays shown.
		if (panel != null && SwingUtilities.isDescendingFrom(panel, frame)) {
			panel.setVisible(false);
		}
	}
}
