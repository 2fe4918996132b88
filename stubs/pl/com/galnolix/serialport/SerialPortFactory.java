package pl.com.galnolix.serialport;

/**
 * Stand-in for the maker's serial-port library (pl.com.galnolix.serialport): makes the ports,
 * backed by jSerialComm.
 */
public final class SerialPortFactory {

	private SerialPortFactory() {
	}

	/** The port of that connect string or device name (e.g. "/dev/ttyS0", "COM4"); not yet open. */
	public static ISerialPort createPort(String connectString) {
		return new JSerialCommPort(connectString);
	}

	/** The first serial port of this machine (jSerialComm's list), or /dev/ttyS0 when none is listed. */
	public static ISerialPort createDefaultPort() {
		com.fazecast.jSerialComm.SerialPort[] ports = com.fazecast.jSerialComm.SerialPort.getCommPorts();
		return new JSerialCommPort(ports.length > 0 ? ports[0].getSystemPortPath() : "/dev/ttyS0");
	}
}
