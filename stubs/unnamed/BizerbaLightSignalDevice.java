package unnamed;

import java.awt.Window;
import java.util.logging.Logger;

/**
 * Stand-in for the light tower on a scale-till's serial port (settings LightSignaling.DeviceType
 * "Bizerba"). The maker's driver is not available: this stand-in keeps the state the program sets
 * and writes each change to the log, so self-service runs without the device.
 */
public class BizerbaLightSignalDevice implements LightSignalDevice {

	private static final Logger LOG = Logger.getLogger(BizerbaLightSignalDevice.class.getName());

	private final Window window;
	private LightSignalState state = LightSignalState.Off;

	public BizerbaLightSignalDevice(Window window) {
		this.window = window;
	}

	@Override
	public synchronized void setState(LightSignalState state) {
		this.state = state;
		LOG.info("Light tower of " + window.getName() + ": " + state);
	}

	@Override
	public synchronized LightSignalState getState() {
		return state;
	}
}
