package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.swing.Timer;

/**
 * Watches the operator's keyboard and mouse: after the set time without any, it tells its
 * listeners once, and starts counting again from the next key or mouse use.
 */
public class InactivityTimer {

	/** Told when the time without the operator's input has run out. */
	public interface Listener {
		void onInactivity();
	}

	/**
	 * Only keys and mouse use (clicks, motion, wheel) count as activity; focus or window events do
	 * not restart the count.
	 */
	private static final long INPUT_EVENTS = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
			| AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK;

	private final ActivityLogger logger;
	/**
	 * Copy-on-write so a listener added while expired is telling the others does not disturb that
	 * loop.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private final Timer timer;
	private final AWTEventListener activity = event -> restart();

	public InactivityTimer(ActivityLogger logger, long timeoutMillis) {
		this.logger = logger;
		// The Swing timer takes an int delay, so a longer timeout is capped at Integer.MAX_VALUE
		// ms.
		timer = new Timer((int) Math.min(timeoutMillis, Integer.MAX_VALUE), e -> expired());
		// Fires once; only the next input arms it again.
		timer.setRepeats(false);
		// Listens to input in every window of the application, and is never removed.
		Toolkit.getDefaultToolkit().addAWTEventListener(activity, INPUT_EVENTS);
		timer.start();
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	private void restart() {
		timer.restart();
	}

	private void expired() {
		// Whole seconds by integer division: a 90500 ms timeout logs 90 s.
		logger.log(Level.INFO, "Brak aktywności operatora przez " + timer.getInitialDelay() / 1000 + " s");
		for (Listener listener : listeners) {
			listener.onInactivity();
		}
	}
}
