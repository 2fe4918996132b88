package unnamed;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP client of the courier's REST API: each request goes to the base URL with the path and
 * its query, a JSON body where the method takes one and the login token in the "x-auth-token"
 * header. A refused login or token (401, 403) ends in {@link AuthException}, any other error reply
 * in {@link ShippingApiException} with the API's message.
 */
public class RestClient {

	private final ActivityLogger logger;
	private final String url;
	private final HttpClient http = HttpClient.newHttpClient();
	/**
	 * Sent when a request passes no token; while null, such requests go without the x-auth-token
	 * header.
	 */
	private String token;

	public RestClient(ActivityLogger logger, String url) {
		this.logger = logger;
		this.url = url;
	}

	/** The token sent when a request is given none. */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Sends the request and answers the reply's body.
	 *
	 * @param token the login token; null sends the one set, if any
	 * @param params the query string ("?a=1&b=2") or ""
	 */
	public HttpResponse request(SparkHttpMethod method, String path, JSONObject body, String token, String params)
			throws ShippingApiException, AuthException {
		return new HttpResponse(new String(send(method, path, body, token, params), StandardCharsets.UTF_8));
	}

	/**
	 * Sends the request; with download the reply (a document) is written into the directory under
	 * the name the reply gives (else the path's last part) and its file path is answered, otherwise
	 * the reply's text.
	 */
	public String request(SparkHttpMethod method, String path, JSONObject body, boolean download, String token,
			String params, String directory) throws ShippingApiException, AuthException {
		java.net.http.HttpResponse<byte[]> reply = exchange(method, path, body, token, params);
		if (!download) {
			return new String(reply.body(), StandardCharsets.UTF_8);
		}
		// The name is the filename of Content-Disposition with its quotes dropped: 'attachment;
		// filename="label.pdf"' gives label.pdf. Without the header the path's last part is used:
		// "/orders/7/label" gives label.
		String name = reply.headers().firstValue("Content-Disposition").map(d -> d.replaceAll(".*filename=\"?([^\";]+)\"?.*", "$1"))
				.orElse(path.substring(path.lastIndexOf('/') + 1));
		// Only the name's last part is kept, so a name with directories in it still lands directly
		// in the directory; a file of that name already there is overwritten.
		Path file = Path.of(directory, Path.of(name).getFileName().toString());
		try {
			Files.write(file, reply.body());
		} catch (IOException e) {
			throw new ShippingApiException(e.getMessage(), e);
		}
		return file.toString();
	}

	private byte[] send(SparkHttpMethod method, String path, JSONObject body, String token, String params)
			throws ShippingApiException, AuthException {
		return exchange(method, path, body, token, params).body();
	}

	private java.net.http.HttpResponse<byte[]> exchange(SparkHttpMethod method, String path, JSONObject body, String token,
			String params) throws ShippingApiException, AuthException {
		// A token given to the call wins over the one set.
		String sent = token != null ? token : this.token;
		HttpRequest.Builder request;
		try {
			// the query's characters that a URI can't hold (brackets, spaces) are escaped; its '&', '='
			// and escapes (a URL-encoded value's "%xx") stay as the caller wrote them
			URI base = URI.create(url + path);
			String query = params == null || params.isEmpty() ? null : params.substring(params.startsWith("?") ? 1 : 0);
			// The URI constructor also escapes '%' as %25; the replace undoes that for "%xx", so
			// "q=a%20b" is sent as written, not as "q=a%2520b".
			request = HttpRequest.newBuilder(URI.create(new URI(base.getScheme(), base.getAuthority(), base.getPath(), query, null)
					.toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1")))
					.header("Accept", "application/json");
		} catch (URISyntaxException | IllegalArgumentException e) {
			throw new ShippingApiException("Nieprawidłowy adres serwisu kurierskiego: " + url + path, e);
		}
		if (sent != null) {
			request.header("x-auth-token", sent);
		}
		if (method == SparkHttpMethod.GET) {
			request.GET();
		} else {
			request.header("Content-Type", "application/json");
			// Every method but GET sends a JSON body, "{}" when none is given.
			request.method(method.name(), HttpRequest.BodyPublishers.ofString(body == null ? "{}" : body.toString()));
		}
		java.net.http.HttpResponse<byte[]> reply;
		try {
			reply = http.send(request.build(), java.net.http.HttpResponse.BodyHandlers.ofByteArray());
		} catch (IOException e) {
			throw new ShippingApiException("Brak połączenia z serwisem kurierskim: " + e.getMessage(), e);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so callers further up still see the interruption.
			Thread.currentThread().interrupt();
			throw new ShippingApiException(e.getMessage(), e);
		}
		int status = reply.statusCode();
		// 401 and 403 are logged and thrown without the reply's body or message.
		if (status == 401 || status == 403) {
			logger.log(Level.WARNING, "Globkurier -> " + method + " " + path + ": " + status);
			throw new AuthException();
		}
		if (status >= 400) {
			throw new ShippingApiException(errorMessage(status, new String(reply.body(), StandardCharsets.UTF_8)));
		}
		return reply;
	}

	/**
	 * The message of an error reply: its "message", then each of its "fields" as "field: text";
	 * a reply that is no JSON object gives the status and the text as sent.
	 */
	static String errorMessage(int status, String reply) {
		try {
			JSONObject error = new JSONObject(reply);
			StringBuilder message = new StringBuilder(error.optString("message", ""));
			JSONObject fields = error.optJSONObject("fields");
			if (fields != null) {
				// Field names are sorted so the message doesn't depend on the JSON's key order:
				// {"message":"Bad","fields":{"zip":"x","city":"y"}} gives "Bad; city: y; zip: x".
				for (String field : new java.util.TreeSet<>(fields.keySet())) {
					message.append(message.length() > 0 ? "; " : "").append(field).append(": ").append(fields.get(field));
				}
			}
			if (message.length() > 0) {
				return message.toString();
			}
		} catch (JSONException e) {
			// not JSON: the text as sent
		}
		// Also reached by JSON with neither message nor fields: a 500 with body "oops" gives "HTTP
		// 500: oops", with an empty body "HTTP 500".
		return "HTTP " + status + (reply.isEmpty() ? "" : ": " + reply);
	}
}
