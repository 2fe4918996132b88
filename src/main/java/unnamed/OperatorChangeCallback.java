package unnamed;

/**
 * Told by the session manager when another operator has logged in on the main window: the window
 * is set up again for that operator (title, menu, panels).
 */
public class OperatorChangeCallback {

	private final MainAppFrame frame;

	OperatorChangeCallback(MainAppFrame frame) {
		this.frame = frame;
	}

	public void onLoggedIn(UserSession session) {
		// Runs on each login, so the window always follows the latest session.
		frame.setupForUser(session);
	}
}
