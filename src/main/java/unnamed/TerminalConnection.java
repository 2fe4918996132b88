package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * The link to the fleet terminal of a {@link FleetOperation}: its packets ({@link ProtocolPacket})
 * written to and read from the serial port, or, over Ethernet, sent as UDP datagrams to the
 * address PeP_EthBroadcast gives ("host:port", a broadcast address allowed), one packet a
 * datagram. On the serial port a packet ends with ETX (0x03) and its checksum byte. Reading never
 * waits: with nothing received, the packet read is an empty one (operation Unknown).
 */
public class TerminalConnection {

	private static final byte ETX = 0x03;

	private final ActivityLogger logger;
	private final ConnectionType type;
	private final ISerialPort port;
	private final String portConfig;
	private final String dkvCard;
	private final String utaCard;
	private final String broadcast;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private DatagramSocket socket;
	private InetSocketAddress target;

	public TerminalConnection(ActivityLogger logger, ConnectionType type, ISerialPort port, String portConfig, String dkvCard,
			String utaCard, String broadcast) {
		this.logger = logger;
		this.type = type;
		this.port = port;
		this.portConfig = portConfig;
		this.dkvCard = dkvCard;
		this.utaCard = utaCard;
		this.broadcast = broadcast;
	}

	public synchronized void open() throws PacketException {
		try {
			if (type == ConnectionType.ETHERNET) {
				// The last colon separates the port: "host:port".
				int colon = broadcast.lastIndexOf(':');
				if (colon < 0) {
					throw new PacketException("Nieprawidłowy adres terminala (PeP_EthBroadcast): " + broadcast);
				}
				socket = new DatagramSocket();
				// Broadcast must be enabled before sending to a broadcast address, or sending
				// throws.
				socket.setBroadcast(true);
				target = new InetSocketAddress(broadcast.substring(0, colon), Integer.parseInt(broadcast.substring(colon + 1)));
				// A 1 ms timeout makes receive return almost at once, which keeps reading from
				// waiting.
				socket.setSoTimeout(1);
			} else {
				port.open(portConfig);
			}
			logger.log(Level.FINE, "Połączenie z terminalem: " + (type == ConnectionType.ETHERNET ? broadcast : portConfig)
					+ " (karty DKV: " + dkvCard + ", UTA: " + utaCard + ")");
		} catch (PacketException e) {
			// The method's own exception is rethrown as is, and only other failures get the
			// connection message.
			throw e;
		} catch (Exception e) {
			throw new PacketException("Brak połączenia z terminalem: " + e.getMessage());
		}
	}

	public synchronized void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		if (port != null && port.isOpen()) {
			port.close();
		}
		// Partial bytes are dropped, so a reopened link does not join old and new frames.
		pending.reset();
	}

	/** Sends the packet; gives the packet received by then (Unknown for none). */
	public synchronized ProtocolPacket send(ProtocolPacket packet) throws PacketException {
		byte[] bytes = packet.toBytes();
		logger.log(Level.FINE, FleetMessages.formatForLog(bytes, true));
		try {
			if (socket != null) {
				socket.send(new DatagramPacket(bytes, bytes.length, target));
			} else {
				// The serial port takes a byte string, one character a byte.
				port.write(StringUtils.fromBytes(bytes), true);
			}
		} catch (Exception e) {
			throw new PacketException("Błąd wysyłania do terminala: " + e.getMessage());
		}
		// Reading follows right after sending, and with nothing received yet it gives an empty
		// packet.
		return receive();
	}

	/** The next packet received; Unknown when none has come. */
	public synchronized ProtocolPacket receive() throws PacketException {
		byte[] bytes;
		try {
			bytes = socket != null ? readDatagram() : readFrame();
		} catch (PacketException e) {
			throw e;
		} catch (Exception e) {
			throw new PacketException("Błąd odczytu z terminala: " + e.getMessage());
		}
		if (bytes.length > 0) {
			logger.log(Level.FINE, FleetMessages.formatForLog(bytes, false));
		}
		return new ProtocolPacket(bytes);
	}

	private byte[] readDatagram() throws Exception {
		// A datagram longer than 4096 bytes is cut to that size.
		DatagramPacket datagram = new DatagramPacket(new byte[4096], 4096);
		try {
			socket.receive(datagram);
		} catch (SocketTimeoutException e) {
			return new byte[0];
		}
		// Only the bytes received are copied, not the whole buffer.
		return StringUtils.subArray(datagram.getData(), 0, datagram.getLength());
	}

	/** A whole packet of the bytes read so far (up to ETX and the checksum after it); none yet: empty. */
	private byte[] readFrame() throws Exception {
		// New bytes join those left from earlier reads, since a frame may come in pieces.
		pending.writeBytes(port.read());
		byte[] bytes = pending.toByteArray();
		// The i + 1 bound needs the checksum after ETX to have come. An ETX as the last byte waits
		// for the next read.
		for (int i = 0; i + 1 < bytes.length; i++) {
			if (bytes[i] == ETX) {
				pending.reset();
				// Bytes after the checksum stay pending as the next frame's start. With 7 bytes
				// and ETX at index 4, bytes 0-5 are returned and byte 6 stays.
				pending.write(bytes, i + 2, bytes.length - i - 2);
				return StringUtils.subArray(bytes, 0, i + 2);
			}
		}
		return new byte[0];
	}
}
