package unnamed;

/**
 * On a self-service station with a light tower, brings back the start window when the customer has
 * left the station without input for the set time.
 */
class LightSignalInactivityListener implements InactivityTimer.Listener {

	private final MainAppFrame frame;

	LightSignalInactivityListener(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onInactivity() {
		// Called when the inactivity timer fires; it only reopens the start window.
		frame.openStartWindow();
	}
}
