package pl.com.galnolix.cashierevents;

import pl.com.galnolix.serialport.SerialPortFactory;

import unnamed.ActivityLogger;
import unnamed.AppConfig;
import unnamed.ConnectionControl;

/**
 * Starts the cashier-event feed from the settings section [CashierEvents]: Enabled turns it on,
 * Kind chooses the sender (TCP or Serial); the senders read their own keys from the same section
 * (TCPIPHost, TCPIPPort, TCPIPRetryTimeoutMs, SerialConnectString, CharSet, SendMessages), and
 * BarcodePrefix starts the closing event's barcodes. The POS number is [Pos] PosNumber.
 */
public final class CashierEventFeed {

	/** The settings section of the feed. */
	public static final String SECTION = "CashierEvents";

	private CashierEventFeed() {
	}

	/**
	 * The feed's sender, delivering from now on; null when the feed is off.
	 *
	 * @throws CashierEventException when the serial port cannot be opened
	 */
	public static CashierEventListener start(ConnectionControl settings, ActivityLogger logger)
			throws CashierEventException {
		// Enabled is read first, so a disabled feed reads no other key and opens no port.
		AppConfig config = new AppConfig(settings, SECTION);
		if (!config.getBoolean("Enabled", false)) {
			return null;
		}
		// PosNumber falls back to 1 when unset and is handed to the senders as text.
		String posNumber = String.valueOf(settings.getInt("Pos", "PosNumber", 1));
		String barcodePrefix = config.getString("BarcodePrefix", "");
		// Kind is compared ignoring case; any value other than Serial, including an unset one,
		// gives the TCP sender.
		if ("Serial".equalsIgnoreCase(config.getString("Kind", "TCP"))) {
			return new SerialPortCashierEventSender(config, posNumber,
					SerialPortFactory.createPort(config.getString("SerialConnectString", "")), logger, barcodePrefix);
		}
		return new TcpCashierEventSender(config, posNumber, logger, barcodePrefix);
	}
}
