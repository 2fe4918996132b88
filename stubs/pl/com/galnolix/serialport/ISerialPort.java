package pl.com.galnolix.serialport;

/**
 * Stand-in for the maker's serial-port library (pl.com.galnolix.serialport): a serial port the
 * program opens with a connect string ("Port:COM4|Speed:BR__9600|Parity:PARITY_NONE|StopBits:
 * STOPBITS_1|DataBits:DATABITS_8" or a bare port name), writes text to, reads from and closes. The stand-in is
 * backed by jSerialComm (com.fazecast:jSerialComm from Maven Central).
 */
public interface ISerialPort {

	/** Opens the port the connect string names, with its speed, parity, stop and data bits. */
	void open(String connectString) throws ESerialPortException;

	boolean isOpen();

	void close();

	/** Writes the text; with wait, returns once the bytes have left the port. */
	void write(String text, boolean wait) throws ESerialPortException;

	/** The bytes received and not yet read (none: an empty array); does not wait. */
	byte[] read() throws ESerialPortException;
}
