package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.logging.Level;

import javax.swing.JMenuBar;

/**
 * Puts what belongs to the logged-in operator on the main window: the title, the menu bar, the
 * additional information panel and the dispensers view; and closes the window when the program
 * ends.
 */
class FrameHost {

	private final MainAppFrame frame;
	private final FrameHostCallback callback;

	/**
	 * Starts the window of the operator logging in without the menu bar of the operator before.
	 *
	 * @param mode the screen mode the host shows the window in; null leaves the screen as it is
	 */
	FrameHost(MainAppFrame frame, FrameHostCallback callback, ScreenMode mode) {
		this.frame = frame;
		this.callback = callback;
		frame.setJMenuBar(null);
		if (mode != null) {
			frame.setScreenMode(mode);
		}
	}

	void setFrameTitle(String title) {
		frame.setTitle(title);
	}

	/** The additional information panel goes along the bottom of the window. */
	void setInfoPanel(InfoPanel panel) {
		frame.getContentPane().add(panel, BorderLayout.SOUTH);
		// Lays the content out again so the added panel appears at once.
		frame.getContentPane().revalidate();
	}

	void setMainMenuBar(JMenuBar menuBar) {
		frame.setJMenuBar(menuBar);
		// The menu bar sits in the root pane, not in the content pane, so the root pane is the one
		// revalidated.
		frame.getRootPane().revalidate();
	}

	/** The dispensers view goes along the right side of the window. */
	void addDispensersView(Component view) {
		frame.getContentPane().add(view, BorderLayout.EAST);
		frame.getContentPane().revalidate();
	}

	void close(boolean byCommandLine) {
		// The log line tells a close from the command line from an operator's close.
		frame.getLogger().log(Level.INFO, byCommandLine ? "Zamkni\u0119cie programu z linii polece\u0144"
				: "Zamkni\u0119cie programu przez operatora");
		// The menu bar is taken off before the callback disposes of the window.
		frame.setJMenuBar(null);
		callback.onClosed();
	}
}
