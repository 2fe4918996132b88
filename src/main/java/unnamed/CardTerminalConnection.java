package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;

import pl.com.galnolix.cardpayment.ECardPaymentException;

/**
 * The till's link to the network card terminal: one TCP connection to each of its ports (see
 * {@link Port}), opened when first used. The till asks on 5188 (0x0200 a sale or refund, 0x0500
 * the last transaction, 0x0B00 a cancel, 0x1100 whether the card takes cashback) and reads the
 * results there (0x0201, 0x0501); the terminal asks the till on 5190; the settlement runs on 5191
 * (0x0800 close the batch, 0x0900 read the last settlement; 0x0801, 0x0901). The status (0x1C00,
 * answered by 0x1C01) is read over a connection of its own to 5188.
 * <p>
 * The host is "name:port5188,port5190,port5191".
 */
class CardTerminalConnection {

	/**
	 * Tags of the data elements. Each is sent with its length in bytes, as in sale.
	 */
	static final int NONCE = 0x020000;
	static final int STATUS = 0x020001;
	static final int TRANSACTION_TYPE = 0x020009;
	static final int RESULT = 0x02000E;
	static final int PRINT_KIND = 0x02000F;
	static final int AMOUNT = 0x02001B;
	static final int CASHBACK = 0x02001C;
	static final int BATCH = 0x020025;
	static final int TERMINAL_PRINTING = 0x020060;

	private final ActivityLogger logger;
	private final String hostName;
	private final Map<Port, Integer> ports = new EnumMap<>(Port.class);
	private final int connectTimeout;
	private final int readTimeout;
	private final int retryCount;
	private final int protocolVersion;
	/**
	 * One connection per real port, opened on first use and kept until close.
	 */
	private final Map<Port, Socket> sockets = new EnumMap<>(Port.class);
	/**
	 * Per-port wait for the first byte of the next message. Ports without an entry wait
	 * readTimeout.
	 */
	private final Map<Port, Integer> timeouts = new EnumMap<>(Port.class);
	private boolean terminalPrinting;

	CardTerminalConnection(ActivityLogger logger, String host, int connectTimeout, int readTimeout, int retryCount,
			int protocolVersion) {
		this.logger = logger;
		// Without ":" the ports 5188,5190,5191 are used. With one, exactly three comma-separated
		// numbers must follow: fewer throws ArrayIndexOutOfBoundsException, a non-number
		// NumberFormatException. Example: "term:6000,6002,6003".
		String[] parts = host.split(":");
		this.hostName = parts[0];
		String[] numbers = (parts.length > 1 ? parts[1] : "5188,5190,5191").split(",");
		ports.put(Port.PORT_5188, Integer.parseInt(numbers[0].trim()));
		ports.put(Port.PORT_5190, Integer.parseInt(numbers[1].trim()));
		ports.put(Port.PORT_5191, Integer.parseInt(numbers[2].trim()));
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.retryCount = retryCount;
		this.protocolVersion = protocolVersion;
	}

	/**
	 * PORT_ALL stands for the three real ports. Any other port is taken alone.
	 */
	private static Port[] each(Port port) {
		return port == Port.PORT_ALL ? new Port[] { Port.PORT_5188, Port.PORT_5190, Port.PORT_5191 } : new Port[] { port };
	}

	private Socket socket(Port port) throws IOException {
		Socket socket = sockets.get(port);
		if (socket == null) {
			socket = open(ports.get(port));
			sockets.put(port, socket);
		}
		return socket;
	}

	private Socket open(int number) throws IOException {
		IOException failure = null;
		// retryCount counts tries after the first, so 2 gives 3 attempts. Each failed socket is
		// closed before the next try.
		for (int attempt = 0; attempt <= retryCount; attempt++) {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(hostName, number), connectTimeout);
				return socket;
			} catch (IOException e) {
				socket.close();
				failure = e;
			}
		}
		throw new IOException("Brak połączenia z terminalem " + hostName + ":" + number + ": " + failure.getMessage(), failure);
	}

	/** Drops whatever the terminal sent on the ports and not read yet (the ports are connected). */
	void clearQueue(Port port) throws IOException {
		logger.log(Level.FINE, "-> terminal " + hostName + ", protokół " + protocolVersion);
		for (Port each : each(port)) {
			DataInputStream in = new DataInputStream(socket(each).getInputStream());
			// available() counts only bytes already arrived, so nothing is waited for. Unopened
			// ports get connected here.
			in.skipNBytes(in.available());
		}
	}

	void setTimeout(Port port, int millis) {
		for (Port each : each(port)) {
			timeouts.put(each, millis);
		}
	}

	/** Whether the terminal prints the slips itself (sent with each operation). */
	void setTerminalPrinting(boolean printing) {
		terminalPrinting = printing;
	}

	/** Sends the message; a failure is thrown unchecked (UncheckedIOException). */
	void send(Port port, TerminalMessage message) {
		logger.log(Level.FINE, "-> " + port + " " + Integer.toHexString(message.getType()));
		try {
			message.write(new DataOutputStream(socket(port).getOutputStream()));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	void flush(ServerEndpoint endpoint) throws IOException {
		socket(Port.PORT_5190).getOutputStream().flush();
	}

	/**
	 * The next message of the port, waited for as long as the port's timeout; on 5190 (the
	 * terminal's requests) null when none came, on the other ports the timeout is thrown.
	 */
	TerminalMessage receive(Port port) throws IOException {
		Socket socket = socket(port);
		// The port's own timeout applies only to the wait for the message to begin.
		socket.setSoTimeout(timeouts.getOrDefault(port, readTimeout));
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int first;
		try {
			first = in.read();
		} catch (SocketTimeoutException e) {
			// A timeout leaves the socket usable. On 5190 it just means the terminal asked
			// nothing.
			if (port == Port.PORT_5190) {
				return null;
			}
			throw e;
		}
		if (first < 0) {
			throw new IOException("Terminal zamknął połączenie");
		}
		// Once a message has started, the rest is read with readTimeout, so a long wait for a
		// request doesn't stretch the read of its body.
		socket.setSoTimeout(readTimeout);
		TerminalMessage message = TerminalMessage.read(new DataInputStream(
				new java.io.SequenceInputStream(new java.io.ByteArrayInputStream(new byte[] { (byte) first }), in)));
		logger.log(Level.FINE, "<- " + port + " " + Integer.toHexString(message.getType()));
		return message;
	}

	private TerminalMessage ask(Port port, TerminalMessage request, int replyType) throws IOException {
		send(port, request);
		TerminalMessage reply = receive(port);
		// A reply of any other type, such as a message still queued, fails the exchange.
		if (reply.getType() != replyType) {
			throw new IOException("Niepoprawny pakiet: " + reply.getType());
		}
		return reply;
	}

	void sale(Amount amount, int nonce, Amount cashback) throws IOException {
		// Transaction type 0 is a sale, 1 a refund. Cashback goes as 0 when none is given; a
		// refund carries no cashback element.
		send(Port.PORT_5188, TerminalMessage.create("0200", new DataElement(NONCE, 1, nonce),
				new DataElement(TRANSACTION_TYPE, 1, 0), new DataElement(AMOUNT, 4, minorUnits(amount)),
				new DataElement(CASHBACK, 4, cashback == null ? 0 : minorUnits(cashback)),
				new DataElement(TERMINAL_PRINTING, 1, terminalPrinting ? 1 : 0)));
	}

	void refund(Amount amount, int nonce) throws IOException {
		send(Port.PORT_5188, TerminalMessage.create("0200", new DataElement(NONCE, 1, nonce),
				new DataElement(TRANSACTION_TYPE, 1, 1), new DataElement(AMOUNT, 4, minorUnits(amount)),
				new DataElement(TERMINAL_PRINTING, 1, terminalPrinting ? 1 : 0)));
	}

	private static long minorUnits(Amount amount) {
		// The amount in minor units: 12.34 gives 1234, sent as a 4-byte element.
		return amount.multiply(Amounts.HUNDRED).intValue();
	}

	void requestLastTransaction() throws IOException {
		send(Port.PORT_5188, TerminalMessage.create("0500"));
	}

	void cancel(int nonce) throws IOException {
		send(Port.PORT_5188, TerminalMessage.create("0B00", new DataElement(NONCE, 1, nonce)));
	}

	/** Whether the card in the terminal takes a cashback. */
	boolean isCashbackSupported() throws IOException {
		// Status 1 means the card takes cashback; any other value means it doesn't.
		return ask(Port.PORT_5188, TerminalMessage.create("1100"), 0x1101).getElement(STATUS).getInt() == 1;
	}

	void startSettlement(int nonce) throws IOException {
		send(Port.PORT_5191, TerminalMessage.create("0800", new DataElement(NONCE, 1, nonce)));
	}

	/** Asks for the settlement of the batch (0: the last one). */
	void getSettlement(int nonce, int batch) throws IOException {
		send(Port.PORT_5191, TerminalMessage.create("0900", new DataElement(NONCE, 1, nonce), new DataElement(BATCH, 4, batch)));
	}

	/** The terminal's status (0 ready, 2 busy, ...), read over a connection of its own. */
	DataElement readStatus() throws IOException {
		// A connection of its own, closed after the reply. It neither reads nor disturbs messages
		// queued on the kept 5188 connection.
		try (Socket socket = open(ports.get(Port.PORT_5188))) {
			socket.setSoTimeout(readTimeout);
			TerminalMessage.create("1C00").write(new DataOutputStream(socket.getOutputStream()));
			TerminalMessage reply = TerminalMessage.read(new DataInputStream(socket.getInputStream()));
			if (reply.getType() != 0x1C01) {
				throw new IOException("Niepoprawny pakiet: " + reply.getType());
			}
			return reply.getElement(STATUS);
		}
	}

	/**
	 * Checks that the terminal answers; before an operation ({@code started} false) it must also be
	 * ready for one.
	 */
	void checkStatus(boolean started) throws IOException {
		// Once the operation has started, any status is accepted; only that the terminal answers
		// matters.
		int status = readStatus().getByte();
		if (!started && status != 0) {
			throw new IOException("Terminal nie jest gotowy (status " + status + ")");
		}
	}

	/** The text of a declined operation's result code; null when the code approves it (0). */
	String getErrorMessage(int code) {
		switch (code) {
		case 0:
			return null;
		case 13:
			return "Nieprawidłowa kwota transakcji";
		case 51:
			return "Brak wystarczających środków na rachunku";
		case 55:
			return "Nieprawidłowy PIN";
		default:
			return "Transakcja odrzucona (kod " + code + ")";
		}
	}

	void close(Port port) {
		for (Port each : each(port)) {
			// Removed first, so the next use reconnects even when closing fails.
			Socket socket = sockets.remove(each);
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "Błąd zamykania połączenia z terminalem: " + e.getMessage());
				}
			}
		}
	}
}
