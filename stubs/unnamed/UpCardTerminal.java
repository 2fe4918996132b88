package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.TTag;

/**
 * Stand-in for the UP0/UP1 card terminal (no terminal is connected here): it listens on a port of
 * this machine and speaks the frames of {@link PaymentTransaction.TerminalConnection}. A sale or
 * refund (DF01 0001, 0008 with cashback, 0003) is approved (end code 0, confirmed by PIN) up to the
 * terminal's limit and declined above it by the authorization centre (end code 1); its GUID (DF A1)
 * is kept as the last transaction's and sent back with the record. The last transaction is repeated
 * with its GUID: for the report (0071) ending with code 0, for the query after a lost reply (0073)
 * with the sale's own end code; the day close (0072) ends with code 0 and the
 * report (0070) sends its merchant number and the day's transactions and clears them. Like a terminal whose link drops, it
 * can be told to lose the next sale: before taking it (the terminal never saw it) or after (its
 * reply lost). Run alone: {@code UpCardTerminal [port [limit]]}.
 */
public class UpCardTerminal implements AutoCloseable {

	private static final PaymentTransaction.TerminalConnection FRAMES = new PaymentTransaction.TerminalConnection("", null, 0, 0, 0, 0, "", "");

	private final long limit;
	private final ServerSocket server;
	private final List<long[]> batch = new ArrayList<>();
	private String lastGuid;
	private String lastStatus = "0";
	private volatile Boolean loseNext;

	/** The terminal on the port (0: any free one), declining sales above the limit (in grosze). */
	public UpCardTerminal(int port, long limit) throws IOException {
		this.limit = limit;
		this.server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::accept, "up-card-terminal-" + server.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		new UpCardTerminal(args.length > 0 ? Integer.parseInt(args[0]) : 5200, args.length > 1 ? Long.parseLong(args[1]) : 100000);
		Thread.currentThread().join();
	}

	/** The address as the [CardService] Device setting gives it. */
	public String getPort() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	/** The next sale is lost: with recorded, after the terminal took it (its reply lost), else before. */
	public void loseNext(boolean recorded) {
		loseNext = recorded;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					byte[] raw = new byte[in.readUnsignedShort()];
					in.readFully(raw);
					answer(new PaymentTransaction.TerminalMessage(FRAMES, raw), out);
				}
			} catch (IOException | ECardPaymentException e) {
				// the till closed the link (or sent what it cannot read): wait for the next one
			}
		}
	}

	private synchronized void answer(PaymentTransaction.TerminalMessage request, DataOutputStream out) throws IOException {
		String type = "";
		String guid = "";
		long amount = 0;
		for (TTag tag : request.tags) {
			if (tag.getField() == 0xDF01) {
				type = tag.getValueAsN();
			} else if (tag.getField() == MessageHelper.TAG_AMOUNT) {
				amount = Long.parseLong(tag.getValueAsN().replaceAll("[dD]", "0"));
			} else if (tag.getField() == MessageHelper.TAG_GUID) {
				guid = tag.getValueAsAN();
			}
		}
		switch (type) {
		case "0001":
		case "0008":
		case "0003":
			send(out, PaymentTransaction.TerminalOperation.op_52Progress, "1");
			Boolean lose = loseNext;
			loseNext = null;
			if (Boolean.FALSE.equals(lose)) {
				return;
			}
			lastGuid = guid;
			lastStatus = amount <= limit ? "0" : "1";
			if (lastStatus.equals("0")) {
				batch.add(new long[] { amount });
			}
			if (lose == null) {
				send(out, PaymentTransaction.TerminalOperation.op_54AdditionalData, "", card());
				sendLast(out, lastStatus);
			}
			break;
		case "0073":
			sendLast(out, lastStatus);
			break;
		case "0071":
			sendLast(out, "0");
			break;
		case "0072":
			send(out, PaymentTransaction.TerminalOperation.op_51EndTransaction, "0");
			break;
		case "0070":
			send(out, PaymentTransaction.TerminalOperation.op_55RaportHeadline, "1234567");
			for (int i = 0; i < batch.size(); i++) {
				send(out, PaymentTransaction.TerminalOperation.op_56RaportData, String.valueOf(i + 1),
						TTag.createBCDIValue((byte) 0xDF, (byte) 0x02, (int) batch.get(i)[0], 4));
			}
			batch.clear();
			send(out, PaymentTransaction.TerminalOperation.op_51EndTransaction, "0");
			break;
		default:
			send(out, PaymentTransaction.TerminalOperation.op_51EndTransaction, "97");
		}
	}

	/** The last transaction's record, then the end code. */
	private void sendLast(DataOutputStream out, String end) throws IOException {
		if (lastGuid != null) {
			send(out, PaymentTransaction.TerminalOperation.op_56RaportData, "1", TTag.createStringANS((byte) 0xDF, (byte) 0xA1, lastGuid, TextEncoding.UTF8),
					TTag.createStringANS((byte) 0xDF, (byte) 0x50, "1", TextEncoding.UTF8), card());
		}
		send(out, PaymentTransaction.TerminalOperation.op_51EndTransaction, end);
	}

	/** The card read, as the terminal prints it. */
	private static TTag card() {
		return TTag.createStringANS((byte) 0xDF, (byte) 0x5A, "Karta **** **** **** 0017", TextEncoding.UTF8);
	}

	private static void send(DataOutputStream out, PaymentTransaction.TerminalOperation operation, String payload, TTag... tags)
			throws IOException {
		byte[] frame = FRAMES.buildMessage(MessageDirection.UP1_toPC, TerminalModule.tt_01CardPayment, operation, payload, tags);
		out.writeShort(frame.length);
		out.write(frame);
		out.flush();
	}

}
