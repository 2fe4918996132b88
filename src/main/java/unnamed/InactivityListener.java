package unnamed;

/**
 * Locks the operator's session when the main window has been left without input for the set time.
 */
class InactivityListener implements InactivityTimer.Listener {

	private final MainAppFrame frame;

	InactivityListener(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onInactivity() {
		// Runs on the event dispatch thread, where the Swing timer fires.
		frame.lockSession(true);
	}
}
