package unnamed;

/**
 * The main window as the program's host sees it.
 */
class FrameHostAdapter implements HostAdapter {

	/**
	 * The main window this adapter presents to the host.
	 */
	private final MainAppFrame frame;

	FrameHostAdapter(MainAppFrame frame) {
		this.frame = frame;
	}
}
