/*
 * Fetches the labels for one order hash on a worker thread. The result is kept as the String
 * returned by the flagged request overload, and the caller reads it after finish.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

class FetchLabelsTask implements Runnable {
	private String orderHash;
	String labels;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchLabelsTask(GlobkurierClient client, String orderHash, ProgressMonitor progress) {
		super();
		this.client = client;
		this.progress = null;
		apiError = null;
		authError = null;
		this.orderHash = orderHash;
		this.progress = progress;
	}

	@Override
	public void run() {
		String title = "Etykieta zamówienia";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			String params = "";
			// Only one hash is sent. For example, "abc" yields "?orderHashes[]=abc", and the hash
			// is appended without URL encoding.
			params = "?" + "orderHashes[]" + "=" + orderHash;
			// The overload that takes the token directory returns a String, so labels holds the
			// reply as received.
			labels = client.restClient.request(SparkHttpMethod.GET, "/order/labels", new JSONObject(), true, client.getToken(),
					params, client.tokenDirectory);
		} catch (JSONException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			e.printStackTrace();
		} catch (ShippingApiException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			apiError = e;
			e.printStackTrace();
		} catch (AuthException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			authError = e;
			e.printStackTrace();
		} finally {
			progress.finish();
		}

		client.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + title);
	}
}
