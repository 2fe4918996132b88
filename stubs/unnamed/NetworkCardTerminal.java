package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Stand-in for the network card terminal (no terminal is connected here): it listens on the
 * terminal's three ports on this machine and speaks the till's messages (see
 * {@link CardTerminalConnection}). A sale or refund is approved or declined from the amount sent: a
 * zero amount is declined with code 13, a sale above the terminal's limit with code 51 (no
 * funds); an approved one gets the next receipt number and an authorization code and joins the
 * batch. The last transaction is repeated on request; the settlement closes the batch and sends
 * its transactions and totals. Run alone: {@code NetworkCardTerminal [limit]} on 5188, 5190 and
 * 5191.
 */
public class NetworkCardTerminal implements AutoCloseable {

	private static final Logger LOG = Logger.getLogger(NetworkCardTerminal.class.getName());
	private static final int MID = 0x010002;
	private static final int TID = 0x010008;
	private static final int TRANSACTIONS = 0x020050;

	private final long limit;
	private final List<ServerSocket> servers = new ArrayList<>();
	private final List<DataElement[]> batch = new ArrayList<>();
	private TerminalMessage last;
	private List<DataElement> lastSettlement = new ArrayList<>();
	private int receiptNumber;
	private int batchNumber = 1;

	/** The terminal on the ports (0: any free one), declining sales above the limit (in grosze). */
	public NetworkCardTerminal(int port5188, int port5190, int port5191, long limit) throws IOException {
		this.limit = limit;
		for (int port : new int[] { port5188, port5190, port5191 }) {
			ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
			servers.add(server);
			int index = servers.size() - 1;
			Thread thread = new Thread(() -> accept(server, index), "card-terminal-" + server.getLocalPort());
			thread.setDaemon(true);
			thread.start();
		}
	}

	public static void main(String[] args) throws Exception {
		new NetworkCardTerminal(5188, 5190, 5191, args.length > 0 ? Long.parseLong(args[0]) : 100000);
		Thread.currentThread().join();
	}

	/** The ports as the [CardService] Ports setting gives them. */
	public String getPorts() {
		return servers.get(0).getLocalPort() + "," + servers.get(1).getLocalPort() + "," + servers.get(2).getLocalPort();
	}

	private void accept(ServerSocket server, int index) {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread thread = new Thread(() -> serve(socket, index), "card-terminal-connection");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket, int index) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				TerminalMessage request = TerminalMessage.read(in);
				LOG.info("Card terminal: port " + socket.getLocalPort() + " got " + Integer.toHexString(request.getType()));
				TerminalMessage reply = index == 0 ? operation(request) : index == 2 ? settlement(request) : null;
				if (reply != null) {
					reply.write(out);
				}
			}
		} catch (IOException e) {
			// the till closed the connection
		}
	}

	private synchronized TerminalMessage operation(TerminalMessage request) {
		switch (request.getType()) {
		case 0x1C00:
			return TerminalMessage.create("1C01", new DataElement(CardTerminalConnection.STATUS, 1, 0));
		case 0x1100:
			return TerminalMessage.create("1101", new DataElement(CardTerminalConnection.STATUS, 1, 1));
		case 0x0200:
			last = transaction(request);
			return last;
		case 0x0500:
			return last == null ? TerminalMessage.create("0501", new DataElement(CardTerminalConnection.RESULT, 1, 21))
					: new TerminalMessage(0x0501, last.getElements());
		default:
			return null;
		}
	}

	private TerminalMessage transaction(TerminalMessage request) {
		int type = request.getElement(CardTerminalConnection.TRANSACTION_TYPE).getInt();
		long amount = request.getElement(CardTerminalConnection.AMOUNT).getInt();
		DataElement cashbackElement = request.getElement(CardTerminalConnection.CASHBACK);
		long cashback = cashbackElement == null ? 0 : cashbackElement.getInt();
		int code = amount <= 0 ? 13 : type == 0 && amount + cashback > limit ? 51 : 0;
		List<DataElement> result = new ArrayList<>();
		result.add(new DataElement(CardTerminalConnection.NONCE, 1, request.getElement(CardTerminalConnection.NONCE).getInt()));
		result.add(new DataElement(CardTerminalConnection.RESULT, 1, code));
		result.add(new DataElement(CardTerminalConnection.PRINT_KIND, 1, code == 0 ? 1 : 4));
		result.add(new DataElement(CardTerminalConnection.TRANSACTION_TYPE, 1, type));
		result.add(new DataElement(CardTerminalConnection.AMOUNT, 4, amount + cashback));
		result.add(new DataElement(CardTerminalConnection.CASHBACK, 4, cashback));
		result.add(new DataElement(ReceiptData.CARD_NAME, "VISA"));
		result.add(new DataElement(ReceiptData.CARD_NUMBER, "************" + String.format("%04d", amount % 10000)));
		if (code == 0) {
			receiptNumber++;
			result.add(new DataElement(ReceiptData.INVOICE, 4, receiptNumber));
			result.add(new DataElement(ReceiptData.AUTHORIZATION_CODE, String.format("%06d", (receiptNumber * 7919L + amount) % 1000000)));
			// the settlement gives the card number as a number: its last four digits
			List<DataElement> row = new ArrayList<>(result);
			row.set(7, new DataElement(ReceiptData.CARD_NUMBER, 4, amount % 10000));
			batch.add(row.toArray(new DataElement[0]));
		}
		return new TerminalMessage(0x0201, result);
	}

	private synchronized TerminalMessage settlement(TerminalMessage request) {
		DataElement nonce = new DataElement(CardTerminalConnection.NONCE, 1, request.getElement(CardTerminalConnection.NONCE).getInt());
		if (request.getType() == 0x0800) {
			lastSettlement = new ArrayList<>();
			lastSettlement.add(new DataElement(MID, 4, 1234567));
			lastSettlement.add(new DataElement(TID, 4, 7654321));
			lastSettlement.add(new DataElement(CardTerminalConnection.BATCH, 4, batchNumber++));
			long sales = 0;
			long refunds = 0;
			for (DataElement[] row : batch) {
				long amount = find(row, CardTerminalConnection.AMOUNT);
				if (find(row, CardTerminalConnection.TRANSACTION_TYPE) == 0) {
					sales += amount;
				} else {
					refunds += amount;
				}
			}
			lastSettlement.add(new DataElement(0x020041, 4, sales));
			lastSettlement.add(new DataElement(0x020043, 4, refunds));
			lastSettlement.add(new DataElement(TRANSACTIONS, new ArrayList<>(batch)));
			batch.clear();
		} else if (request.getType() != 0x0900) {
			return null;
		}
		List<DataElement> reply = new ArrayList<>();
		reply.add(nonce);
		reply.addAll(lastSettlement);
		return new TerminalMessage(request.getType() + 1, reply);
	}

	private static long find(DataElement[] row, int id) {
		for (DataElement element : row) {
			if (element.getId() == id) {
				return element.getInt();
			}
		}
		return 0;
	}

	@Override
	public void close() throws IOException {
		for (ServerSocket server : servers) {
			server.close();
		}
	}
}
