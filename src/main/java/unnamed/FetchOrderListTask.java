package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the tracking points of an order by its number.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchOrderListTask implements Runnable {
	private String input;
	PickupPointList result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchOrderListTask(GlobkurierClient client, String input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Śledzenie przesyłki";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/order/tracking", new JSONObject(), client.getToken(), "?orderNumber=" + input);
			result = new PickupPointList(response.getBody());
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
