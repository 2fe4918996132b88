/*
 * Checks request signatures by rebuilding a compact JSON text from chosen fields in fixed order,
 * skipping empty ones and escaping backslashes and quotes. The text is hashed with HMAC-SHA512
 * under the secret key and compared, ignoring case, with the sent sign. On a mismatch both the
 * sign and the rebuilt text are logged and ErrorStatusException is thrown; a match returns
 * quietly.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.logging.Level;
import org.json.JSONObject;

public class SignatureVerifier {

	/**
	 * Verify pos sign
	 *
	 * @param jsonObject request
	 * @throws ErrorStatusException invalid hash
	 */
	public static void verifyPosSignature(ActivityLogger logger,
			String secretKey,
			JSONObject jsonObject)
			throws ErrorStatusException {
		String posId = jsonObject.getString("posId");
		String currentTime = jsonObject.getString("currentTime");
		String sign = jsonObject.getString("sign");

		// Example: posId "A1" with an empty currentTime gives {"posId":"A1"}; with both empty the
		// text is {}.
		String json = "{";
		if ( posId.length() > 0 ) json += "\"posId\":\"" + quoteValue(posId) + "\",";
		if ( currentTime.length() > 0 ) json += "\"currentTime\":\"" + quoteValue(currentTime) + "\",";
		// Drops the comma left after the last field that was written.
		if ( json.endsWith(",") ) {
			json = json.substring(0, json.length() - 1);
		}
		json = json + "}";
		String signatureIn = "";
		// If hashing fails the expected value stays empty, which signatureMatches counts as a
		// mismatch, so the request is rejected.
		try {
			signatureIn = ServletUtils.hmacSha512(json, secretKey);
		} catch (Exception e) {
			// ignore
		}
		// verify
		if ( !signatureMatches(sign, signatureIn) ) {
			logger.log(Level.SEVERE,
					"Błąd weryfikacji sumy kontrolnej: " + sign.toUpperCase()
					);
			logger.log(Level.SEVERE, json);
			throw new ErrorStatusException(999, 400);
		}
	}

	/**
	 * Backslashes are doubled first so the backslashes added before quotes are not doubled again;
	 * a"b becomes a\"b.
	 */
	private static String quoteValue(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static boolean signatureMatches(String sign, String expected) {
		// A null sign or a null or empty expected value never matches.
		if ( sign == null || expected == null || expected.isEmpty() ) {
			return false;
		}
		// Both sides are upper-cased, so hex digits may come in either case; isEqual compares
		// whole arrays rather than stopping at the first difference.
		return MessageDigest.isEqual(
				sign.toUpperCase().getBytes(StandardCharsets.UTF_8),
				expected.toUpperCase().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Verify payment sign
	 *
	 * @param jsonObject request
	 * @throws ErrorStatusException invalid hash
	 */
	public static void verifyPaymentSignature(ActivityLogger logger,
			String secretKey,
			JSONObject jsonObject)
					throws ErrorStatusException {
		String status = jsonObject.getString("status");
		String token = jsonObject.getString("token");
		String sessionId = jsonObject.getString("sessionId");
		String paidAmount = jsonObject.getString("paidAmount");
		String sign = jsonObject.getString("sign");

		String json = "{";
		if ( status.length() > 0 ) json += "\"status\":\"" + quoteValue(status) + "\",";
		if ( token.length() > 0 ) json += "\"token\":\"" + quoteValue(token) + "\",";
		if ( sessionId.length() > 0 ) json += "\"sessionId\":\"" + quoteValue(sessionId) + "\",";
		// The amount is written without quotes, as a JSON number, e.g.
		// {"status":"PAID","paidAmount":12.50}.
		if ( paidAmount.length() > 0 ) json += "\"paidAmount\":" + quoteValue(paidAmount) + ",";
		if ( json.endsWith(",") ) {
			json = json.substring(0, json.length() - 1);
		}
		json = json + "}";
		String signatureIn = "";
		try {
			signatureIn = ServletUtils.hmacSha512(json, secretKey);
		} catch (Exception e) {
			// ignore
		}

		// verify
		if ( !signatureMatches(sign, signatureIn) ) {
			logger.log(Level.SEVERE,
					"Błąd weryfikacji sumy kontrolnej: " + sign.toUpperCase()
					);
			logger.log(Level.SEVERE, json);
			// Unlike the POS check, only the status code 400 is passed here.
			throw new ErrorStatusException(400);
		}
	}
}
