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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HTTP client of the PC-Loyalty server at {@code [PcLoyalty] Address}: the connection check
 * ({@code ping}), the shop's discount rules changed since a date or one rule by id ({@code rules}),
 * a transaction sent ({@code transaction}: the points of the rule the server matched) and a
 * picture uploaded ({@code resource/<name>}); for a receipt printed with the loyalty listener, the
 * customer of a card ({@code customers?card=}) and the transaction processed at once (its points,
 * the card's balance, messages and coupons). A server that can't be reached throws
 * ServiceConnectionException, one that answers with an error LoyaltyException with its message.
 */
public class LoyaltyServerClient {

	private final String baseUrl;
	private final int timeout;

	LoyaltyServerClient(String baseUrl, int timeout) {
		// A trailing slash is added once, so every path joins as baseUrl + path.
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.timeout = timeout;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	void checkConnection() throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		// Any 200 answer counts as reachable; its body is ignored.
		send("GET", "ping", null);
	}

	RuleList getRules(DateFormatter since, boolean resources, boolean includeInactive, int shop)
			throws SocketTimeoutException, ServiceConnectionException, LoyaltyException, DateException {
		// The date is URL-encoded because its space and colons would otherwise break the query.
		// Without since, the server is asked for all of the shop's rules.
		return rules("rules?shop=" + shop + "&resources=" + resources + "&all=" + includeInactive
				+ (since == null ? "" : "&since=" + URLEncoder.encode(since.format("yyyy-MM-dd HH:mm:ss"), StandardCharsets.UTF_8)));
	}

	RuleList getRule(Integer id, int shop) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException, DateException {
		// all=true, so an inactive rule is found by its id too.
		return rules("rules?shop=" + shop + "&all=true&id=" + id);
	}

	RuleMatchResult sendTransaction(TransactionData data, Amount requestId, boolean forceNotify)
			throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		// requestId is sent as a JSON decimal and forceNotify as a JSON boolean.
		JSONObject answer = new JSONObject(send("POST", "transaction",
				data.toJson().put("requestId", requestId.toBigDecimal()).put("forceNotify", forceNotify).toString().getBytes(StandardCharsets.UTF_8)));
		JSONObject match = answer.optJSONObject("match");
		// An answer without a match object gives a result with a null match.
		return new RuleMatchResult(match == null ? null
				: new RuleMatch(Amounts.of(match.getBigDecimal("points")), Amounts.of(match.getBigDecimal("multiplier"))));
	}

	/** The id of the customer whose card it is; null for a card the server doesn't know. */
	String findCustomer(String cardNo) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		// The card is URL-encoded, so characters such as & or spaces in it don't break the query.
		JSONArray found = new JSONArray(send("GET", "customers?card=" + URLEncoder.encode(cardNo, StandardCharsets.UTF_8), null));
		// Only the first customer found is used. The id is taken as text whether the server sends
		// a number or a string.
		return found.isEmpty() ? null : found.getJSONObject(0).get("id").toString();
	}

	/**
	 * A transaction of the customer processed at once: the points the server gave (points times
	 * multiplier of the rule matched), the card's balance, its messages and its coupons.
	 */
	LoyaltyResponse processTransaction(TransactionData data, Amount requestId, String customerId, boolean forceNotify)
			throws SocketTimeoutException, ServiceConnectionException, LoyaltyException, DateException {
		JSONObject answer = new JSONObject(send("POST", "transaction", data.toJson().put("requestId", requestId.toBigDecimal())
				.put("customer", customerId).put("forceNotify", forceNotify).toString().getBytes(StandardCharsets.UTF_8)));
		JSONObject match = answer.optJSONObject("match");
		// The messages keep the server's order.
		JSONArray messages = answer.getJSONArray("messages");
		String[] texts = new String[messages.length()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = messages.getString(i);
		}
		// Points are points times multiplier: 12.5 points with multiplier 2 give 25. No match
		// gives zero. A missing balance, messages, coupons or redeemed throws JSONException.
		return new Answer(match == null ? Amounts.ZERO : Amounts.of(match.getBigDecimal("points")).multiply(Amounts.of(match.getBigDecimal("multiplier"))),
				Amounts.of(answer.getBigDecimal("balance")), texts, coupons(answer.getJSONArray("coupons")), coupons(answer.getJSONArray("redeemed")));
	}

	private static List<CouponData> coupons(JSONArray array) throws DateException {
		List<CouponData> coupons = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject coupon = array.getJSONObject(i);
			// Type names must match CouponType and CouponDiscountType constants exactly, or
			// valueOf throws IllegalArgumentException. Dates are day-only.
			coupons.add(new CouponData(CouponType.valueOf(coupon.getString("type")), Clock.parse("yyyy-MM-dd", coupon.getString("validFrom")),
					Clock.parse("yyyy-MM-dd", coupon.getString("validTo")), coupon.getString("name"),
					CouponDiscountType.valueOf(coupon.getString("discountType")), Amounts.of(coupon.getBigDecimal("value")), coupon.getString("code")));
		}
		return coupons;
	}

	/** The server's answer to a transaction processed at once. */
	private static final class Answer implements LoyaltyResponse {

		private final Amount points;
		private final Amount balance;
		private final String[] messages;
		private final List<CouponData> issued;
		private final List<CouponData> redeemed;

		Answer(Amount points, Amount balance, String[] messages, List<CouponData> issued, List<CouponData> redeemed) {
			this.points = points;
			this.balance = balance;
			this.messages = messages;
			this.issued = issued;
			this.redeemed = redeemed;
		}

		@Override
		public Amount getPoints() {
			return points;
		}

		@Override
		public Amount getBalance() {
			return balance;
		}

		@Override
		public String[] getMessages() {
			return messages;
		}

		@Override
		public List<CouponData> getIssuedCoupons() {
			return issued;
		}

		@Override
		public List<CouponData> getRedeemedCoupons() {
			return redeemed;
		}
	}

	/** Posts a picture to its address on the server (the server's resource address and its name). */
	static void upload(String url, byte[] data) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		// The url is used whole, not joined to baseUrl, with a fixed 5000 ms timeout instead of
		// the client's.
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
				// Only a body turns output on, so GET requests send none.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			// This call sends the request and waits for the answer.
			int status = connection.getResponseCode();
			// Below 400 the body is read from the input stream, from 400 up from the error stream.
			// A missing stream reads as empty.
			String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			// Any status but 200 becomes LoyaltyException, other 2xx codes included.
			if (status != 200) {
				throw new LoyaltyException(text.isEmpty() ? "HTTP " + status : text);
			}
			return text;
		} catch (SocketTimeoutException e) {
			// Rethrown as it is; being an IOException, it would otherwise become
			// ServiceConnectionException below.
			throw e;
		} catch (IOException e) {
			throw new ServiceConnectionException("Brak połączenia z serwisem PC-Loyalty: " + e.getMessage(), e);
		}
	}

	private static String read(InputStream in) throws IOException {
		// The error stream is null when the server sent no body.
		if (in == null) {
			return "";
		}
		// The stream is closed whether reading succeeds or throws.
		try (in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/** Posts the request to the path and gives the server's answer (the self-checkout link's coupons). */
	JSONObject post(String path, JSONObject request) throws SocketTimeoutException, ServiceConnectionException, LoyaltyException {
		// The answer must be a JSON object; an array or an empty body throws JSONException.
		return new JSONObject(send("POST", path, request.toString().getBytes(StandardCharsets.UTF_8)));
	}
}
