package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the carriers' products for a parcel with their prices, by delivery speed.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchPriceListTask implements Runnable {
	private ShortPriceQuery input;
	DeliveryOptions result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchPriceListTask(GlobkurierClient client, ShortPriceQuery input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Produkty przewoźników";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/products", new JSONObject(), client.getToken(), input.toQueryString());
			result = new DeliveryOptions(response.getBody());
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
