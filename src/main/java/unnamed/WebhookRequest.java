package unnamed;

import org.json.JSONObject;

/**
 * The JSON body of a webhook the pay-at-pump API sends the station (a pump's identification or a
 * payment's status), as SparkServer received it.
 */
public class WebhookRequest extends JSONObject {

	public WebhookRequest(String body) {
		// A body that is not a JSON object makes this throw a JSONException.
		super(body);
	}
}
