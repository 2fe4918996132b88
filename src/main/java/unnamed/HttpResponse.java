package unnamed;

import org.json.JSONObject;

/**
 * A reply of the courier's REST API: its body as text, or parsed as a JSON object.
 */
public class HttpResponse {

	private final String body;

	public HttpResponse(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public JSONObject getRawBody() {
		// The body is parsed anew on each call; a body that is not a JSON object throws
		// JSONException.
		return new JSONObject(body);
	}
}
