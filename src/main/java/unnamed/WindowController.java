package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Decides what happens when the operator closes the main window: the closing handler the logged-in
 * frame installs runs, unless the program is already shutting down. Before a handler is installed,
 * closing the window does nothing.
 */
public class WindowController {

	private final BaseFrame frame;
	private ActionListener closingHandler;

	WindowController(BaseFrame frame) {
		this.frame = frame;
	}

	public void setClosingHandler(ActionListener closingHandler) {
		this.closingHandler = closingHandler;
	}

	/** The operator asked to close the window. */
	void requestClose() {
		// With no handler yet, or with a shutdown already under way, the request is dropped, so
		// the handler does not run again while closing.
		if (closingHandler != null && !frame.isClosing()) {
			// The frame is the event's source and "close" its command.
			closingHandler.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "close"));
		}
	}
}
