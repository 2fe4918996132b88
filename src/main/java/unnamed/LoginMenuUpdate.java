package unnamed;

/**
 * Runs on the event thread after an operator logged in: builds the menu bar, title and panels of
 * the main window for that operator.
 */
class LoginMenuUpdate implements Runnable {

	private final MainAppFrame frame;
	private final UserSession session;

	LoginMenuUpdate(MainAppFrame frame, UserSession session) {
		this.frame = frame;
		this.session = session;
	}

	@Override
	public void run() {
		// Both frame changes run on the event thread, one after the other.
		frame.setUser(session);
		frame.buildMenuBar(frame.frameHost, session);
	}
}
