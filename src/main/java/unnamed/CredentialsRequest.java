package unnamed;

import org.json.JSONObject;

/**
 * The body of the courier API's login: the API key and secret.
 */
public class CredentialsRequest {

	private final String apiKey;
	private final String apiSecret;

	public CredentialsRequest(String apiKey, String apiSecret) {
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
	}

	public JSONObject toRequestMap() {
		JSONObject json = new JSONObject();
		// With org.json, put with a null value removes the key, so a null key or secret is left
		// out of the body.
		json.put("apiKey", apiKey);
		json.put("apiSecret", apiSecret);
		return json;
	}
}
