package unnamed;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the pay-at-pump station's requests: the HMAC-SHA512 signature of a request's JSON
 * and the station's timestamps.
 */
public final class ServletUtils {

	private ServletUtils() {
	}

	/**
	 * The HMAC-SHA512 of the text under the secret, in hex; an empty secret signs nothing (it
	 * throws).
	 */
	public static String hmacSha512(String text, String secret) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA512");
		// The secret and the text are both turned into UTF-8 bytes.
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
			// Two lowercase hex digits per byte, so the 64-byte HMAC-SHA512 gives 128 characters;
			// a byte 0x0a is written "0a".
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** An amount as the payment API takes it: a number in złoty, to the grosz. */
	public static double getResultCode(Amount amount) {
		// Rounded to 2 decimal places before the conversion, so the double carries no fraction
		// smaller than a grosz; 12.30 zł is sent as 12.3.
		return amount.round(2).doubleValue();
	}

	/** A request body as the log shows it: unchanged. */
	public static String passThrough(String text) {
		return text;
	}

	/** Now, as the requests carry it (ISO-8601 with the offset). */
	public static String timestamp() {
		// Uses the system clock and the default time zone's offset. Fractions of a second appear
		// only when they are not zero.
		return OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}
}
