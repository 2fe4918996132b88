package unnamed;

import org.json.JSONObject;

/**
 * The payment API's answer: its HTTP status and its body (JSON where the API answers one); an
 * answer other than 200-202 is refused with its status and body.
 */
public class ApiResponse {

	private final int statusCode;
	private final String body;

	public ApiResponse(int statusCode, String body) throws SparkApiException {
		// Checked before any field is set, so an ApiResponse always holds status 200, 201 or 202.
		if (statusCode < 200 || statusCode > 202) {
			throw new SparkApiException("Błąd API płatności [" + statusCode + "] " + body);
		}
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}

	/** The body as JSON (an empty body: no fields). */
	public JSONObject toJson() {
		return new JSONObject(body.isEmpty() ? "{}" : body);
	}
}
