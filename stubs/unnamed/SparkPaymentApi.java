// Stand-in for the pay-at-pump payment API (its login host and its API host, here one server on
// localhost, JDK HTTP server). It issues tokens to the client id and secret it is given
// (POST /auth/token), registers the POS of a pump and opens a transaction for it with a token of
// its own (POST /identification/pos/{posId}), takes the payment request of the transaction
// (POST /transactions/{token}/payment/request) and its reject (PUT /transactions/{token}/reject),
// and records the fiscal document it is sent (POST /transactions/{token}/document). A request with
// no token it issued is refused (401). When it is asked (a test by its calls, a run by lines on its
// standard input), it sends the station's webhooks signed with the webhook secret (HMAC-SHA512): a
// customer at a pump (identify) and the customer's payment of the amount requested (pay).
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SparkPaymentApi {

	private final HttpServer server;
	private final String clientId;
	private final String clientSecret;
	private final String webhookUrl;
	private final String webhookSecret;
	private final Set<String> tokens = new HashSet<>();
	/** The transactions by their token: posId, sessionId, request (the payment request), rejected, document. */
	private final Map<String, JSONObject> transactions = new LinkedHashMap<>();
	private int issued;

	/** On the port (0: any free one); the station's webhooks at webhookUrl (http://host:port). */
	public SparkPaymentApi(int port, String clientId, String clientSecret, String webhookUrl, String webhookSecret)
			throws IOException {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.webhookUrl = webhookUrl;
		this.webhookSecret = webhookSecret;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/**
	 * Port, client id, client secret, webhook URL, webhook secret; then the webhooks a run sends by
	 * lines on the standard input: identify POSID, pay POSID [PAID|ERROR|CLOSED] (PAID when none is
	 * given), each printing the station's answer.
	 */
	public static void main(String[] args) throws IOException {
		SparkPaymentApi api = new SparkPaymentApi(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
		BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = lines.readLine(); line != null; line = lines.readLine()) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].equals("identify") && words.length == 2) {
					System.out.println(api.identify(words[1]));
				} else if (words[0].equals("pay") && words.length >= 2) {
					JSONObject transaction = api.transaction(words[1]);
					System.out.println(transaction == null || !transaction.has("request") ? "Brak żądania płatności " + words[1]
							: api.pay(words[1], words.length > 2 ? words[2] : "PAID"));
				} else if (!words[0].isEmpty()) {
					System.out.println("identify POSID | pay POSID [PAID|ERROR|CLOSED]");
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last transaction of the pump's POS (null: none). */
	public synchronized JSONObject transaction(String posId) {
		JSONObject last = null;
		for (JSONObject transaction : transactions.values()) {
			if (transaction.getString("posId").equals(posId)) {
				last = transaction;
			}
		}
		return last;
	}

	/** A customer at the pump of the POS: the identification webhook; the station's answer (status and body). */
	public String identify(String posId) throws Exception {
		String signed = "{\"posId\":\"" + posId + "\",\"currentTime\":\"" + ServletUtils.timestamp() + "\"}";
		return send("/identification", signed, signed);
	}

	/** The customer pays the amount requested in the pump's last transaction: the payment webhook PAID. */
	public String pay(String posId) throws Exception {
		return pay(posId, "PAID");
	}

	/** The payment webhook of the pump's last transaction with the status given (PAID, ERROR, CLOSED). */
	public String pay(String posId, String status) throws Exception {
		JSONObject transaction = transaction(posId);
		String amount = transaction.getJSONObject("request").get("paymentAmount").toString();
		String signed = "{\"status\":\"" + status + "\",\"token\":\"" + transaction.getString("token") + "\",\"sessionId\":\""
				+ transaction.getString("sessionId") + "\",\"paidAmount\":" + amount + "}";
		return send("/payment", signed.replace(":" + amount + "}", ":\"" + amount + "\"}"), signed);
	}

	private String send(String path, String body, String signed) throws Exception {
		String sign = ServletUtils.hmacSha512(signed, webhookSecret);
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(webhookUrl + path))
				.POST(HttpRequest.BodyPublishers.ofString(body.substring(0, body.length() - 1) + ",\"sign\":\"" + sign + "\"}"))
				.build(), HttpResponse.BodyHandlers.ofString());
		return response.statusCode() + " " + response.body();
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String[] parts = path.split("/");
		int status = 200;
		JSONObject reply = new JSONObject();
		String bearer = exchange.getRequestHeaders().getFirst("Authorization");
		if (path.equals("/auth/token")) {
			Map<String, String> form = new LinkedHashMap<>();
			// The form fields are used as sent and are not URL-decoded, as an
			// application/x-www-form-urlencoded body normally is, so a client id or secret that
			// the client percent-encodes does not match here.
			for (String field : body.split("&")) {
				form.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
			}
			if (clientId.equals(form.get("client_id")) && clientSecret.equals(form.get("client_secret"))) {
				String token = "access-" + (++issued);
				tokens.add(token);
				reply.put("access_token", token).put("token_type", "Bearer").put("scope", form.get("scope"));
			} else {
				status = 401;
				reply.put("error", "invalid_client");
			}
		} else if (bearer == null || !tokens.contains(bearer.replace("Bearer ", ""))) {
			status = 401;
			reply.put("error", "invalid_token");
		} else if (path.startsWith("/identification/pos/")) {
			String token = "tr-" + (++issued);
			JSONObject transaction = new JSONObject().put("posId", parts[3]).put("token", token).put("sessionId", "s-" + issued)
					.put("sessionStartTime", new JSONObject(body).getString("sessionStartTime"));
			transactions.put(token, transaction);
			reply.put("token", token).put("sessionId", transaction.getString("sessionId"));
		} else if (parts.length >= 4 && parts[1].equals("transactions") && transactions.containsKey(parts[2])) {
			JSONObject transaction = transactions.get(parts[2]);
			if (path.endsWith("/payment/request")) {
				transaction.put("request", new JSONObject(body));
				status = 202;
				reply.put("status", "PENDING");
			} else if (path.endsWith("/reject")) {
				transaction.put("rejected", true);
				reply.put("status", "REJECTED");
			} else if (path.endsWith("/document")) {
				transaction.put("document", new JSONObject(body));
				reply.put("status", "ACCEPTED");
			} else {
				status = 404;
			}
		} else {
			status = 404;
			reply.put("error", "not_found");
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
