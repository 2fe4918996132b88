package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app (BLIK) payment service (no such service can be reached here): a JDK HTTP
 * server on this machine answering the client's JSON requests from the payments it was asked
 * for. The token (/json/payment/token/get) is issued to a device; every other call needs it
 * (Bearer), an unknown one is refused with code 3145751. A payment request (an app payment
 * needs the customer's id, BLIK a 6-digit code, the amount above 0) is NEW, then PENDING at the
 * next status, then COMPLETED (REJECTED above the service's limit); markAsFullyCompleted makes it
 * FULLY_COMPLETED, cancel CANCELLED. A refund of a fully completed payment, up to what is left of
 * it, is FULLY_COMPLETED at the next status. getAll lists the payments made between two dates.
 * Run alone: {@code AppPaymentServer [port [limit]]} (8095, 100000 grosze).
 */
public class AppPaymentServer implements AutoCloseable {

	private static final int BAD_TOKEN = 3145751;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer server;
	private final long limit;
	private final Set<String> tokens = new HashSet<>();
	private final Map<Integer, JSONObject> payments = new LinkedHashMap<>();
	private int nextId = 1000;

	/** The service on the port (0: any free one), rejecting payments above the limit (grosze). */
	public AppPaymentServer(int port, long limit) throws IOException {
		this.limit = limit;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/json/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		new AppPaymentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095, args.length > 1 ? Long.parseLong(args[1]) : 100000);
	}

	/** The address as the [CardService] Hoppay_Address setting gives it. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static final class Refused extends Exception {
		final int status;
		final int code;

		Refused(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String answer;
		try {
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
			if (!path.equals("/json/payment/token/get")) {
				String auth = exchange.getRequestHeaders().getFirst("Authorization");
				if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
					throw new Refused(401, BAD_TOKEN, "Nieprawidłowy token urządzenia");
				}
			}
			answer = answer(path, body);
		} catch (Refused e) {
			status = e.status;
			answer = new JSONObject().put("exception", new JSONObject().put("message", e.getMessage()).put("code", e.code)).toString();
		} catch (RuntimeException e) {
			status = 400;
			answer = new JSONObject().put("exception", new JSONObject().put("message", String.valueOf(e.getMessage())).put("code", 1)).toString();
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, JSONObject body) throws Refused {
		switch (path) {
		case "/json/payment/token/get": {
			if (body.optString("deviceUniqueId").isEmpty()) {
				throw new Refused(400, 2, "Brak identyfikatora urządzenia");
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return new JSONObject().put("value", token).toString();
		}
		case "/json/payment/request":
			return new JSONObject().put("paymentId", request(body)).toString();
		case "/json/payment/status":
			return status(payment(body.getInt("paymentId"))).toString();
		case "/json/payment/markAsFullyCompleted":
			move(payment(body.getInt("paymentId")), "COMPLETED", "FULLY_COMPLETED");
			return "{}";
		case "/json/payment/cancel":
			cancel(payment(body.getInt("paymentId")));
			return "{}";
		case "/json/payment/refund":
			return new JSONObject().put("refundId", refund(body)).toString();
		case "/json/payment/refund/cancel":
			cancel(refund(body.getInt("paymentId")));
			return "{}";
		case "/json/payments/getAll":
			return all(body.getString("startDate"), body.getString("stopDate")).toString();
		default:
			throw new Refused(404, 3, "Nieznana operacja " + path);
		}
	}

	private int request(JSONObject body) throws Refused {
		String method = body.getString("method");
		if (method.equals("APPLICATION") && body.optString("customerId").isEmpty()) {
			throw new Refused(400, 4, "Brak identyfikatora klienta");
		}
		if (method.equals("BLIK") && !body.optString("code").matches("\\d{6}")) {
			throw new Refused(400, 5, "Nieprawidłowy kod BLIK");
		}
		if (body.getInt("paymentAmount") <= 0) {
			throw new Refused(400, 6, "Nieprawidłowa kwota");
		}
		int id = nextId++;
		payments.put(id, new JSONObject().put("paymentId", id).put("method", method).put("documentId", body.getString("documentId"))
				.put("paymentAmount", body.getInt("paymentAmount")).put("currency", body.getString("currency"))
				.put("cashbackAmount", body.optInt("cashbackAmount")).put("status", "NEW")
				.put("createdDate", LocalDateTime.now().format(DATE)).put("refunds", new JSONArray()));
		return id;
	}

	private JSONObject payment(int id) throws Refused {
		JSONObject payment = payments.get(id);
		if (payment == null) {
			throw new Refused(404, 7, "Nieznana płatność " + id);
		}
		return payment;
	}

	private JSONObject refund(int id) throws Refused {
		for (JSONObject payment : payments.values()) {
			for (Object refund : payment.getJSONArray("refunds")) {
				if (((JSONObject) refund).getInt("refundId") == id) {
					return (JSONObject) refund;
				}
			}
		}
		throw new Refused(404, 7, "Nieznany zwrot " + id);
	}

	/** The payment as it stands, moved on one step by being asked for; its refunds too. */
	private JSONObject status(JSONObject payment) {
		String status = payment.getString("status");
		if (status.equals("NEW")) {
			payment.put("status", "PENDING");
		} else if (status.equals("PENDING")) {
			payment.put("status", payment.getInt("paymentAmount") + payment.getInt("cashbackAmount") > limit ? "REJECTED" : "COMPLETED");
		}
		for (Object refund : payment.getJSONArray("refunds")) {
			JSONObject r = (JSONObject) refund;
			if (r.getString("status").equals("NEW")) {
				r.put("status", "FULLY_COMPLETED");
			}
			r.put("paymentConfirmationPrintContent", printout("Zwrot", r.getInt("refundId"), r.getInt("refundAmount"), r.getString("status")));
			r.put("paymentConfirmationPrintContentForCashier", printout("Zwrot - kopia", r.getInt("refundId"), r.getInt("refundAmount"), r.getString("status")));
		}
		JSONObject answer = new JSONObject(payment.toString());
		answer.put("paymentConfirmationPrintContent", printout("Płatność " + payment.getString("method"), payment.getInt("paymentId"),
				payment.getInt("paymentAmount"), payment.getString("status")));
		answer.put("paymentConfirmationPrintContentForCashier", printout("Płatność - kopia", payment.getInt("paymentId"),
				payment.getInt("paymentAmount"), payment.getString("status")));
		return answer;
	}

	private static JSONArray printout(String title, int id, int amount, String status) {
		return new JSONArray().put("LN\"" + title + "\"").put("L\"Nr " + id + "\"")
				.put("LE\"Kwota " + String.format("%d.%02d PLN", amount / 100, amount % 100) + "\"").put("LI\"Status " + status + "\"");
	}

	private static void move(JSONObject operation, String from, String to) throws Refused {
		if (!operation.getString("status").equals(from)) {
			throw new Refused(400, 8, "Operacja w stanie " + operation.getString("status"));
		}
		operation.put("status", to);
	}

	private static void cancel(JSONObject operation) throws Refused {
		String status = operation.getString("status");
		if (status.equals("FULLY_COMPLETED") || status.equals("REJECTED") || status.equals("CANCELLED")) {
			throw new Refused(400, 8, "Operacja w stanie " + status);
		}
		operation.put("status", "CANCELLED");
	}

	private int refund(JSONObject body) throws Refused {
		JSONObject payment = payment(body.getInt("paymentId"));
		if (!payment.getString("status").equals("FULLY_COMPLETED")) {
			throw new Refused(400, 9, "Płatność nie jest zakończona");
		}
		int left = payment.getInt("paymentAmount");
		for (Object refund : payment.getJSONArray("refunds")) {
			if (!((JSONObject) refund).getString("status").equals("CANCELLED")) {
				left -= ((JSONObject) refund).getInt("refundAmount");
			}
		}
		int amount = body.getInt("refundAmount");
		if (amount <= 0 || amount > left) {
			throw new Refused(400, 10, "Kwota zwrotu większa od pozostałej kwoty płatności");
		}
		int id = nextId++;
		payment.getJSONArray("refunds").put(new JSONObject().put("refundId", id).put("refundAmount", amount)
				.put("currency", body.getString("currency")).put("status", "NEW").put("createdDate", LocalDateTime.now().format(DATE)));
		return id;
	}

	private JSONArray all(String start, String stop) {
		JSONArray all = new JSONArray();
		List<JSONObject> made = new ArrayList<>(payments.values());
		for (JSONObject payment : made) {
			String created = payment.getString("createdDate");
			if (created.compareTo(start) >= 0 && created.compareTo(stop) <= 0) {
				all.put(payment);
			}
		}
		return all;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
