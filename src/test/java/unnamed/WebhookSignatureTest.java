package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The pay-at-pump station's webhooks (SparkServer) checked by their HMAC-SHA512 signature under the
 * webhook secret (SignatureVerifier), as the station's handler checks them first: a pump's
 * identification and a payment's status signed right are taken, a wrong signature is refused with
 * the code's answer (the identification 400 with error 999, the payment 400 with no body), and so
 * is one whose body lacks a signed field.
 */
class WebhookSignatureTest {

	private static final String SECRET = "sekret-webhookow";
	private static SparkServer server;
	/**
	 * Set only after a request's signature passed.
	 */
	private static String taken;

	@BeforeAll
	static void start() {
		ActivityLogger logger = new ActivityLogger(Logger.getLogger("pos"));
		server = new SparkServer(logger, new RequestHandler() {
			@Override
			public void validate(WebhookRequest request) throws ErrorStatusException {
				SignatureVerifier.verifyPosSignature(logger, SECRET, request);
				taken = request.getString("posId");
			}

			@Override
			public void execute(WebhookRequest request) throws ErrorStatusException {
				SignatureVerifier.verifyPaymentSignature(logger, SECRET, request);
				taken = request.getString("token");
			}

			@Override
			public void onFailure(WebhookRequest request) {
			}
		}, 0, false, "", "");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void signedWebhooksTakenAndWrongOnesRefused() throws Exception {
		String pos = "{\"posId\":\"pump-1-2\",\"currentTime\":\"2026-12-12T10:00:00+01:00\"}";
		// An upper-case signature is taken as well.
		assertEquals("200 {}", post("/identification", pos, ServletUtils.hmacSha512(pos, SECRET).toUpperCase()));
		assertEquals("pump-1-2", taken);
		// Signed with another key: refused with the identification's error body.
		assertEquals("400 {\"errorCode\":999,\"status\":\"ERROR\"}", post("/identification", pos, ServletUtils.hmacSha512(pos, "inny")));

		// the amount is signed as a number
		String payment = "{\"status\":\"PAID\",\"token\":\"t-1\",\"sessionId\":\"s-1\",\"paidAmount\":129.80}";
		String signed = ServletUtils.hmacSha512(payment, SECRET);
		// Signed over the unquoted amount but sent quoted; still taken.
		assertEquals("200 {}", post("/payment", payment.replace("129.80", "\"129.80\""), signed));
		assertEquals("t-1", taken);
		// A changed amount is refused with no body.
		assertEquals("400 ", post("/payment", payment.replace("129.80", "\"129.81\""), signed));
		// Lacks the signed sessionId and paidAmount.
		assertEquals("400 ", post("/payment", "{\"status\":\"PAID\",\"token\":\"t-1\"}", signed));
	}

	/** Posts the body with its sign; the answer's status and body. */
	private static String post(String path, String json, String sign) throws Exception {
		// Drops the closing brace and appends the sign field; the JSON must be an object with at
		// least one field, or a leading comma is left.
		String body = json.substring(0, json.length() - 1) + ",\"sign\":\"" + sign + "\"}";
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create("http://localhost:" + server.getPort() + path)).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString());
		return response.statusCode() + " " + response.body();
	}
}
