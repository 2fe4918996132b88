/*
 * Delivers queued event messages over a serial port. The constructor opens the port with the
 * SerialConnectString setting and fails with CashierEventException if it cannot. After that,
 * messages from sendEvent go to this class's own queue. Its handler converts each message from
 * UTF-8 to the CharSet setting (WINDOWS by default) and writes it. reset closes the port and stops
 * the queue; initialize reopens the port.
 */
package pl.com.galnolix.cashierevents;

import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;

import unnamed.ActivityLogger;
import unnamed.AppConfig;
import unnamed.DeviceFactory;
import unnamed.MessageHandler;
import unnamed.MessageQueue;
import unnamed.StringUtils;
import unnamed.TextEncoding;

class SerialPortCashierEventSender extends CashierEventSender implements CashierEventListener, MessageHandler<String> {
	private final ISerialPort port;
	private final ActivityLogger logger;
	private final TextEncoding charset;

	private final MessageQueue<String> buffer;

	/**
	 * The port is opened before the queue gets its handler, and a failure to open aborts
	 * construction with CashierEventException.
	 */
	SerialPortCashierEventSender(AppConfig cfg, String posNumber, ISerialPort port, ActivityLogger logger, String barcodeConfig) throws CashierEventException  {
		super(cfg, posNumber, logger, barcodeConfig);
		this.port = port;
		this.logger = DeviceFactory.createLogger("CES", logger);
		charset = TextEncoding.valueOf(cfg.getString("CharSet", "WINDOWS"));
		buffer = new MessageQueue<String>(300);
		//open port
		openPort();
		buffer.setHandler(this);
	}

	private void openPort() throws CashierEventException {
		// A built-in connection string is used when SerialConnectString is absent.
		String connectstring = config.getString("SerialConnectString", "Port:COM4|Speed:BR__9600|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8");
		try {
			logger.log(Level.INFO, "Otwieranie portu COM");
			port.open(connectstring);
		}
		catch (ESerialPortException e) {
			logger.log(Level.SEVERE, e.getMessage());
			throw new CashierEventException("Błąd otwarcia portu zdarzeń kasjerskich", e);
		}
	}

	/**
	 * Opens the port again; a failure is logged.
	 */
	@Override
	protected void initialize() {
		try {
			openPort();
		} catch (CashierEventException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	@Override
	public void reset() {
		// Closes only a port that is open; initialize is not called here, so the port stays closed
		// until initialize runs.
		if(port.isOpen()) {
			logger.log(Level.INFO, "Zamykanie portu COM");
			port.close();
		}
		buffer.stop();
	}

	@Override
	protected void enqueue(String wydruk) {
		try {
			buffer.add(wydruk);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	/**
	 * Write errors are logged and the method returns true either way, so the queue treats every
	 * message as handled.
	 */
	public boolean sendToSerialPort(String message) {
		String msg = StringUtils.convert(message, TextEncoding.UTF8, charset);
		try {
			port.write(msg, false);
		} catch (ESerialPortException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		return true;
	}

	@Override
	public boolean handle(String wybrany) {
		return sendToSerialPort((String)wybrany);
	}
}
