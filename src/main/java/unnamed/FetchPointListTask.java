package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the extra fields a country's shipments require.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchPointListTask implements Runnable {
	private CountryQuery input;
	CountryList result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchPointListTask(GlobkurierClient client, CountryQuery input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Pola wymagane";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/order/customRequiredFields", new JSONObject(), client.getToken(), input.toQueryString());
			result = new CountryList(response.getBody());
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
