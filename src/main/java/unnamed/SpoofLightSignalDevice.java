package unnamed;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Light tower drawn on the screen, for self-service stations without one (settings
 * LightSignaling.DeviceType "Spoof"): a small lamp in the top right corner of the main window, in
 * the colour of the state, hidden while the state is Off.
 */
public class SpoofLightSignalDevice implements LightSignalDevice {

	private static final int SIZE = 40;

	private final Window owner;
	private JWindow lamp;
	/**
	 * volatile because setState may run on any thread, while show reads the state on the event
	 * thread.
	 */
	private volatile LightSignalState state = LightSignalState.Off;

	public SpoofLightSignalDevice(Window owner) {
		this.owner = owner;
	}

	@Override
	public void setState(LightSignalState state) {
		this.state = state;
		// The lamp is a Swing window, so it is only touched on the event thread.
		SwingUtilities.invokeLater(this::show);
	}

	@Override
	public LightSignalState getState() {
		return state;
	}

	private void show() {
		if (lamp == null) {
			lamp = new JWindow(owner);
			lamp.setSize(SIZE, SIZE);
			lamp.setFocusableWindowState(false);
		}
		// Read once, so one call shows one consistent state; a state set later has its own queued
		// call.
		LightSignalState shown = state;
		// Also hidden while the main window is not shown; it reappears only on the next setState.
		if (shown == LightSignalState.Off || !owner.isShowing()) {
			lamp.setVisible(false);
			return;
		}
		lamp.getContentPane().setBackground(colourOf(shown));
		// The lamp is placed on every call, so it follows the main window only when the state
		// changes.
		lamp.setLocation(owner.getX() + owner.getWidth() - SIZE, owner.getY());
		lamp.setVisible(true);
	}

	static Color colourOf(LightSignalState state) {
		switch (state) {
			case Busy:
				return Color.GREEN;
			case Warning:
				return Color.RED;
			case Help:
				return Color.ORANGE;
			default:
				// Any other state shows black.
				return Color.BLACK;
		}
	}
}
