package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the add-ons of a carrier's product.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchProductListTask implements Runnable {
	private ProductListQuery input;
	AddonList result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchProductListTask(GlobkurierClient client, ProductListQuery input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Dodatki produktu";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/product/addons", new JSONObject(), client.getToken(), input.toQueryString());
			result = new AddonList(response.getBody());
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
