package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HTTP client of the PC-Loyalty server at {@code [PcLoyalty] Address}: the connection check
 * ({@code ping}), the shop's discount rules changed since a date or one rule by id ({@code rules}),
 * a transaction sent ({@code transaction}: the points of the rule the server matched) and a
 * picture uploaded ({@code resource/<name>}). A server that can't be reached throws
 * ServiceConnectionException, one that answers with an error LoyaltyException with its message.
 */
public class LoyaltyServerClient {

	private final String baseUrl;
	private final int timeout;

	LoyaltyServerClient(String baseUrl, int timeout) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.timeout = timeout;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	void checkConnection() throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		send("GET", "ping", null);
	}

	RuleList getRules(DateFormatter since, boolean resources, boolean includeInactive, int shop)
			throws SocketTimeoutException, ServiceConnectionException, LoyaltyException, DateException {
		return rules("rules?shop=" + shop + "&resources=" + resources + "&all=" + includeInactive
				+ (since == null ? "" : "&since=" + URLEncoder.encode(since.format("yyyy-MM-dd HH:mm:ss"), StandardCharsets.UTF_8)));
	}

	RuleList getRule(Integer id, int shop) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException, DateException {
		return rules("rules?shop=" + shop + "&all=true&id=" + id);
	}

	RuleMatchResult sendTransaction(TransactionData data, Amount requestId, boolean forceNotify)
			throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		JSONObject answer = new JSONObject(send("POST", "transaction",
				data.toJson().put("requestId", requestId.toBigDecimal()).put("forceNotify", forceNotify).toString().getBytes(StandardCharsets.UTF_8)));
		JSONObject match = answer.optJSONObject("match");
		return new RuleMatchResult(match == null ? null
				: new RuleMatch(Amounts.of(match.getBigDecimal("points")), Amounts.of(match.getBigDecimal("multiplier"))));
	}

	/** Posts a picture to its address on the server (the server's resource address and its name). */
	static void upload(String url, byte[] data) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		send(url, "POST", data, 5000);
	}

	private RuleList rules(String path) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException, DateException {
		JSONArray array = new JSONArray(send("GET", path, null));
		RuleList list = new RuleList();
		for (int i = 0; i < array.length(); i++) {
			list.add(new RuleItem(array.getJSONObject(i)));
		}
		return list;
	}

	private String send(String method, String path, byte[] body) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		return send(baseUrl + path, method, body, timeout);
	}

	private static String send(String url, String method, byte[] body, int timeout)
			throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			int status = connection.getResponseCode();
			String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			if (status != 200) {
				throw new LoyaltyException(text.isEmpty() ? "HTTP " + status : text);
			}
			return text;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw new ServiceConnectionException("Brak połączenia z serwisem PC-Loyalty: " + e.getMessage(), e);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/** Posts the request to the path and gives the server's answer (the self-checkout link's coupons). */
	JSONObject post(String path, JSONObject request) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		return new JSONObject(send("POST", path, request.toString().getBytes(StandardCharsets.UTF_8)));
	}
}
