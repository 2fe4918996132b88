package unnamed;

/**
 * What the frame host tells the main window: once the host has closed, the window goes away.
 */
class FrameHostCallback {

	private final MainAppFrame frame;

	FrameHostCallback(MainAppFrame frame) {
		this.frame = frame;
	}

	void onClosed() {
		// Hides the window and releases its native screen resources.
		frame.dispose();
	}
}
