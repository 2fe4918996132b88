package pl.com.galnolix.serialport;

/**
 * Stand-in for the maker's serial-port library (pl.com.galnolix.serialport): the port could not be
 * opened or written.
 */
public class ESerialPortException extends Exception {

	public ESerialPortException(String message) {
		super(message);
	}
}
