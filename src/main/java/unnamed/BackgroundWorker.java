package unnamed;

import pl.com.galnolix.pcpos7.application.main.MainController;

/**
 * Keeps the light tower of a self-service station in step with the bills while the program
 * sells: Busy while a tab holds an open bill, Off when none does. It leaves a Warning or Help
 * light alone, and waits while the window is busy. Runs on a thread of its own until closed.
 */
class BackgroundWorker implements Runnable {

	private static final long PERIOD_MILLIS = 1000L;

	private final MainAppFrame frame;

	BackgroundWorker(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// Set on entry, so close() takes effect only once run() has started.
		frame.running = true;
		while (frame.running) {
			LightSignalDevice light = frame.getLightSignal();
			if (light != null && !frame.isBusy() && !frame.isBusy2()) {
				LightSignalState state = light.getState();
				if (state != LightSignalState.Warning && state != LightSignalState.Help) {
					MainController controller = frame.getController();
					light.setState(controller.areAllTabsClosed() ? LightSignalState.Off : LightSignalState.Busy);
				}
			}
			try {
				// Checks once a second, so close() stops the loop within about one period. An
				// interrupt ends it at once.
				Thread.sleep(PERIOD_MILLIS);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	void close() {
		frame.running = false;
	}
}
