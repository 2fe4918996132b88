package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the operator's closing of the main window to the window controller, which runs the
 * closing handler of the logged-in frame.
 */
class FrameWindowListener extends WindowAdapter {

	private final MainAppFrame frame;

	FrameWindowListener(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing is left to the controller. This listener itself never hides or disposes of the
		// window.
		frame.getWindowController().requestClose();
	}
}
