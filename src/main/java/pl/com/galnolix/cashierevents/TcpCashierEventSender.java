package pl.com.galnolix.cashierevents;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;

import unnamed.ActivityLogger;
import unnamed.AppConfig;
import unnamed.MessageHandler;
import unnamed.MessageQueue;
import unnamed.StringUtils;
import unnamed.TextEncoding;

class TcpCashierEventSender extends CashierEventSender implements CashierEventListener, MessageHandler<String> {

	private final String host;
	private final int portNumber;

	/**
	 * Minimum gap between connection attempts; the default is 60000.
	 */
	private final int retryTimeoutMs;//milliseconds

	private Socket socket = null;
	private OutputStream os = null;
	/**
	 * Time of the last attempt, successful or not; the starting value of 0 lets the first attempt
	 * run.
	 */
	private long lastConnectAttempt = 0;

	private final MessageQueue<String> buffer;

	TcpCashierEventSender(AppConfig params, String posNumber, ActivityLogger logger, String barcodeConfig) {
		super(params, posNumber, logger, barcodeConfig);
		host = params.getString("TCPIPHost", "127.0.0.1");
		portNumber = params.getInt("TCPIPPort", 1002);
		retryTimeoutMs =  params.getInt("TCPIPRetryTimeoutMs", 60000);
		buffer = new MessageQueue<String>(300);
		buffer.setHandler(this);
	}

	private void connect() {
		if (socket == null){//nie jesteśmy połączeni -> próba nawiązania połączenia
			long now = System.currentTimeMillis();
			// With the default 60000, an attempt at time T blocks further attempts until now
			// exceeds T+60000. This holds even after a reset or a write error has closed the
			// socket.
			if (now > lastConnectAttempt + retryTimeoutMs){
				lastConnectAttempt = now;
				try {
					socket = new Socket();
					// Connecting times out after 1000 ms, and reads after 1000 ms.
					socket.connect(new InetSocketAddress(host, portNumber), 1000);
					socket.setSoTimeout(1000);
					os = socket.getOutputStream();
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Nie można nawiązać połączenia z serwerem " + host + ":" + portNumber, e);
					// On failure the half-built socket is closed and both fields are nulled; a
					// null socket is what marks the connection as absent.
					if (socket != null) {
						try {
							socket.close();
						} catch (Throwable t) {
							//do nothing
						}
						socket = null;
						os = null;
					}
				}
			}
		}
	}

	/**
	 * Connects now rather than at the first message.
	 */
	@Override
	protected void initialize() {
		connect();
	}

	/**
	 * Stops the queue first, then closes the stream and socket. The finally nulls both even if
	 * closing fails, so the next message tries to reconnect, subject to the throttle.
	 */
	@Override
	public void reset() {
		buffer.stop();
		if (socket != null){//otwarty socket -> zamknąć
			try {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						logger.log(Level.SEVERE, "Błąd podczas zamykania strumienia TCP/IP", e);
					}
				}
				try {
					socket.close();
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Błąd podczas zamykania socketu TCP/IP", e);
				}
			} finally {
				os = null;
				socket = null;
			}
		}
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
	 * A message is dropped when there is no connection. After a write error the message is also
	 * lost and the connection is torn down, so the next call reconnects. Returns true in every
	 * case.
	 */
	public boolean sendToTcp(String message) {
		connect();
		if (socket != null) {
			if (os != null) {
				String out = StringUtils.convert(message, TextEncoding.UTF8, charset);
				byte[] bytes = StringUtils.toBytes(out);
				try {
					os.write(bytes);
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Błąd wysłania danych", e);
					try {
						try {
							os.close();
						} catch (IOException err) {
							logger.log(Level.SEVERE, "Błąd podczas zamykania strumienia TCP/IP", err);
						}
						try {
							socket.close();
						} catch (IOException err) {
							logger.log(Level.SEVERE, "Błąd podczas zamykania socketu TCP/IP", err);
						}
					} finally {
						os = null;
						socket = null;
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean handle(String wybrany) {
		return sendToTcp((String)wybrany);
	}

}
