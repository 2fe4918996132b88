package pl.com.galnolix.serialport;

import java.nio.charset.StandardCharsets;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Stand-in for the maker's serial-port library (pl.com.galnolix.serialport): a port over
 * jSerialComm. The connect string is "Key:Value" pairs split by '|' (Port, Speed BR__9600,
 * Parity PARITY_NONE/ODD/EVEN, StopBits STOPBITS_1/2, DataBits DATABITS_8); a string with no ':'
 * is the port name alone, at 9600 8N1.
 */
class JSerialCommPort implements ISerialPort {

	private final String defaultConnectString;
	private SerialPort port;

	JSerialCommPort(String connectString) {
		this.defaultConnectString = connectString;
	}

	@Override
	public synchronized void open(String connectString) throws ESerialPortException {
		String name = connectString;
		int speed = 9600;
		int parity = SerialPort.NO_PARITY;
		int stopBits = SerialPort.ONE_STOP_BIT;
		int dataBits = 8;
		if (connectString.contains(":")) {
			name = "";
			for (String pair : connectString.split("\\|")) {
				int colon = pair.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = pair.substring(0, colon).trim();
				String value = pair.substring(colon + 1).trim();
				String number = value.replaceAll("[^0-9]", "");
				if (key.equalsIgnoreCase("Port")) {
					name = value;
				} else if (key.equalsIgnoreCase("Speed") && !number.isEmpty()) {
					speed = Integer.parseInt(number);
				} else if (key.equalsIgnoreCase("DataBits") && !number.isEmpty()) {
					dataBits = Integer.parseInt(number);
				} else if (key.equalsIgnoreCase("StopBits")) {
					stopBits = number.equals("2") ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT;
				} else if (key.equalsIgnoreCase("Parity")) {
					parity = value.toUpperCase().contains("ODD") ? SerialPort.ODD_PARITY
							: value.toUpperCase().contains("EVEN") ? SerialPort.EVEN_PARITY : SerialPort.NO_PARITY;
				}
			}
		}
		SerialPort candidate;
		try {
			candidate = SerialPort.getCommPort(name);
		} catch (RuntimeException ex) {
			throw new ESerialPortException("Nie można otworzyć portu " + name + ": " + ex.getMessage());
		}
		candidate.setComPortParameters(speed, dataBits, stopBits, parity);
		if (!candidate.openPort()) {
			throw new ESerialPortException("Nie można otworzyć portu " + name);
		}
		port = candidate;
	}

	/** Opens the port with the connect string it was made for. */
	synchronized void open() throws ESerialPortException {
		open(defaultConnectString);
	}

	@Override
	public synchronized boolean isOpen() {
		return port != null && port.isOpen();
	}

	@Override
	public synchronized void close() {
		if (port != null) {
			port.closePort();
			port = null;
		}
	}

	@Override
	public synchronized void write(String text, boolean wait) throws ESerialPortException {
		if (port == null) {
			open();
		}
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		if (port.writeBytes(bytes, bytes.length) != bytes.length) {
			throw new ESerialPortException("Błąd zapisu do portu " + port.getSystemPortName());
		}
		if (wait) {
			port.flushIOBuffers();
		}
	}

	@Override
	public synchronized byte[] read() throws ESerialPortException {
		if (port == null) {
			open();
		}
		byte[] bytes = new byte[Math.max(0, port.bytesAvailable())];
		int count = port.readBytes(bytes, bytes.length);
		if (count < 0) {
			throw new ESerialPortException("Błąd odczytu z portu " + port.getSystemPortName());
		}
		return java.util.Arrays.copyOf(bytes, count);
	}

	@Override
	public String toString() {
		return defaultConnectString;
	}
}
