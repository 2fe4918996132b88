package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the pickup points of a carrier's product in a city.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchProductAddonsTask implements Runnable {
	private PickupPointQuery input;
	PostOfficeList result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchProductAddonsTask(GlobkurierClient client, PickupPointQuery input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Punkty odbioru";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/points", new JSONObject(), client.getToken(), input.toQueryString());
			result = new PostOfficeList(response.getBody());
		} catch (JSONException e) {
			progress.log(MessageType.ERROR, e.getMessage());
		} catch (ShippingApiException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			apiError = e;
		} catch (AuthException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			authError = e;
		} finally {
			progress.finish();
		}
		client.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + title);
	}
}
